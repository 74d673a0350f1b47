/*
 * Joins a device id and password with the doorbell-service login result, taken either from an
 * existing request or given one by one.
 */
package unnamed;

import com.cydara.entity.LoginResult;

/**
 * A device request together with the doorbell-service login it is made under.
 */
public class BindOnlineLoginRequest extends BindOnlineAlarmRequest {
    public final LoginResult loginResult;

    public BindOnlineLoginRequest(BindOnlineAlarmRequest request, LoginResult loginResult) {
        // Takes the id and key out of request, so a null request throws here.
        this(request.getDeviceId(), request.getDeviceKey(), loginResult);
    }

    public BindOnlineLoginRequest(DeviceIdentifier deviceId, PasswordCredential deviceKey, LoginResult loginResult) {
        super(deviceId, deviceKey);
        this.loginResult = loginResult;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }
}
