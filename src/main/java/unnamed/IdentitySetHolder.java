package unnamed;

import java.util.Collections;
import java.util.IdentityHashMap;

/**
 * Keeps no fields; the owner argument is not used.
 */
public class IdentitySetHolder {

    public IdentitySetHolder(Owner owner) {
        // The created set is not kept.
        Collections.newSetFromMap(new IdentityHashMap<>());
    }
}
