package unnamed;

/**
 * Base of the infos of actions that address one P2P device.
 */
public class DeviceKeyed {
    public final DeviceIdentifier deviceId;

    public DeviceKeyed(DeviceIdentifier deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceIdentifier getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + deviceId + ")";
    }
}
