package unnamed;

/**
 * The device and the password behind every P2P request to a doorbell.
 */
public class BindOnlineAlarmRequest extends DeviceKeyed {
    public final PasswordCredential deviceKey;

    public BindOnlineAlarmRequest(DeviceIdentifier deviceId, PasswordCredential deviceKey) {
        super(deviceId);
        this.deviceKey = deviceKey;
    }

    public PasswordCredential getDeviceKey() {
        return deviceKey;
    }
}
