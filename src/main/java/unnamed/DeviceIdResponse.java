package unnamed;

/**
 * The id a Bluetooth device reported when the app checked it; the app compares it with the id
 * it keeps for the device, the way a PIN is checked.
 */
public class DeviceIdResponse {

    public final String deviceId;

    public DeviceIdResponse(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
