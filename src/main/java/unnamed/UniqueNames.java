/*
 * Returns the given name if the set doesn't contain it; otherwise it tries numbered candidates
 * built by String.format.
 */
package unnamed;

import java.util.Set;

public final class UniqueNames {
    public static String makeUnique(Set<String> set, String str) {
        // Only logs when the set exceeds 200 entries; the search still runs.
        if (set.size() > 200) {
            DebugLog.logError("The size of uniqueNameSet is reach 200, need check performance.");
        }
        String name = str;
        int i = 1;
        while (set.contains(name)) {
            name = String.format("", str, String.valueOf(i));
            i++;
            // Bounds the search at set.size() candidates after the original; if none is free, it
            // returns null.
            if (i > set.size() + 1) {
                return null;
            }
        }
        return name;
    }
}
