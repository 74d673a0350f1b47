package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The doorbell call in progress: the phones (by their push id, see ClientIdentity) that have taken
 * it, with the doorbell's uid. There is none while no call is taken on a phone.
 */
public class CallSession {

    public static CallSession current;

    public final Map<String, String> entries = new HashMap<>();

    public static CallSession getCurrent() {
        return current;
    }

    public Map<String, String> getEntries() {
        return entries;
    }
}
