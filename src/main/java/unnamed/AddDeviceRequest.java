package unnamed;

import com.cydara.entity.LoginResult;

/**
 * The add-device request sent to the doorbell service: the device to add and the login that owns
 * it.
 */
public class AddDeviceRequest extends BindOnlineLoginRequest {
    public final String nameSuffix;

    public AddDeviceRequest(DeviceAddCredentials credentials, LoginResult loginResult) {
        super(credentials, loginResult);
        this.nameSuffix = credentials.getNameSuffix();
    }

    public String getNameSuffix() {
        return nameSuffix;
    }
}
