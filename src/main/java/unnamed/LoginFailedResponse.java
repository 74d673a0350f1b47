package unnamed;

import com.cydara.entity.LoginResult;

/**
 * A login reply with any other error code than "0".
 */
public class LoginFailedResponse implements ActionResponse<LoginResult> {
    public final LoginResult result;

    public LoginFailedResponse(LoginResult result) {
        this.result = result;
    }

    @Override
    public LoginResult getResponse() {
        return result;
    }
}
