package unnamed;

/**
 * What a Bluetooth device last reported of itself: its id, and whether a change of that id the
 * app wrote is still unconfirmed (null while nothing was read).
 */
public class DeviceStatus {

    public final String deviceId;

    public final Boolean deviceIdPending;

    public DeviceStatus(String deviceId, Boolean deviceIdPending) {
        this.deviceId = deviceId;
        this.deviceIdPending = deviceIdPending;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Boolean isDeviceIdPending() {
        return deviceIdPending;
    }
}
