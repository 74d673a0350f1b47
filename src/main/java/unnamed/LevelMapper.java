package unnamed;

public class LevelMapper {

    /**
     * Maps a percentage (0 to 100) to one of count steps, 0 to count - 1.
     */
    public static int toIndex(int count, int percent) {
        int index = percent * count / 100;
        return Math.max(0, Math.min(count - 1, index));
    }
}
