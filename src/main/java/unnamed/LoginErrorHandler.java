package unnamed;

import retrofit2.Response;
import tw.welvavo.LoginActivity;

/**
 * Shows why the cloud refused a sign-in on the login page, with the cloud's own message when its
 * reply carries one, and leaves the page ready for another try.
 */
public class LoginErrorHandler extends ApiResponseHelper.ApiErrorCallback {
    public final LoginActivity activity;

    public LoginErrorHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(ApiEvents.ApiRequest request, Response response, String message, int code) {
        activity.onLoginResult(true, message);
        return true;
    }
}
