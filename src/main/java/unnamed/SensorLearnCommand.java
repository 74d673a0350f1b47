package unnamed;

/**
 * Board text that starts learning a wireless sensor for timeout seconds; the board then answers
 * READ SENSOR LEARN with SensorLearnResult's texts.
 */
public final class SensorLearnCommand {

    public static String create(int timeout) {
        return "SENSOR LEARN," + timeout;
    }
}
