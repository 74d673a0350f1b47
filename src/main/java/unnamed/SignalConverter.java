package unnamed;

/**
 * Turns the signal a Wi-Fi module reports (0 to 100) into the 0 to 4 bars the Wi-Fi list shows.
 */
public class SignalConverter {

    public static int convert(int level) {
        if (level <= 0) {
            return 0;
        }
        if (level >= 100) {
            return 4;
        }
        return level / 25 + 1 > 4 ? 4 : level / 25 + 1;
    }
}
