package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the device PIN to the Wi-Fi module. The module answers in the key of its own PIN, so a
 * wrong PIN leaves the answer unreadable.
 */
public class PinCommand extends CommandMessage {

    public PinCommand(String pin) {
        super("PIN");
        JSONObject data = new JSONObject();
        try {
            data.put("PIN", pin);
        } catch (JSONException e) {
            DebugLog.logError(e.toString());
        }
        setBody(data);
    }
}
