package unnamed;

/**
 * Board text that asks for the state of one wireless sensor.
 */
public final class SensorReadCommand {

    public static String create(int sensorIndex) {
        return "READ SENSOR," + sensorIndex;
    }
}
