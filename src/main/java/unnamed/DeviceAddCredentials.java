package unnamed;

/**
 * What adding a doorbell to the doorbell-service account needs: the device, its password and the
 * suffix of the name it is listed under.
 */
public class DeviceAddCredentials extends BindOnlineAlarmRequest {
    public final String nameSuffix;

    public DeviceAddCredentials(DeviceIdentifier deviceId, PasswordCredential deviceKey, String nameSuffix) {
        super(deviceId, deviceKey);
        this.nameSuffix = nameSuffix;
    }

    public String getNameSuffix() {
        return nameSuffix;
    }
}
