package unnamed;

/**
 * Board text that forgets the wireless sensor bound to a door; null when the door has none.
 */
public final class SensorDeleteCommand {

    public static String create(RelayControl.DoorSetting setting) {
        if (setting == null || setting.getWirelessSensorId() == null || setting.getWirelessSensorId().isEmpty()) {
            return null;
        }
        return "DELETE SENSOR," + setting.getWirelessSensorId();
    }
}
