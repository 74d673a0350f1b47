/*
 * Compares two File objects by lastModified and reduces the difference to 1, 0 or -1; anything
 * other than a File fails the cast.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

// Orders files from the most recently modified to the oldest
public final class FileModifiedComparator implements Comparator {
    public FileModifiedComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        long lastModified = ((File) first).lastModified() - ((File) second).lastModified();
        // A negative difference means first is older, so first sorts after second.
        if (lastModified < 0) {
            return 1;
        }
        if (lastModified == 0) {
            return 0;
        }
        return -1;
    }
}
