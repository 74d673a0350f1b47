package unnamed;

public class IndexUtil {

    /**
     * The slot of a signal level in a table of length entries listed from the strongest level
     * down; levels outside the table give its first or last slot.
     */
    public static int toIndex(int length, int level) {
        int index = length - 1 - level;
        return Math.max(0, Math.min(length - 1, index));
    }
}
