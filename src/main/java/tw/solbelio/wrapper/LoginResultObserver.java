/*
 * Adapts the HTTP login callback to a LoginAndConnectP2PService. Start sets the logging-in state.
 * Error code "10902015" posts that code with a RelogRequiredResponse, any other code but "0" posts
 * 2 with a LoginFailedResponse, and "0" goes on to connectAndFinish without disconnecting first.
 * Transport errors fail the service.
 */
package tw.solbelio.wrapper;

import com.cydara.entity.LoginResult;

import unnamed.HttpCallback;
import unnamed.LoginFailedResponse;
import unnamed.RelogRequiredResponse;

public class LoginResultObserver implements HttpCallback<LoginResult> {
    public final BaseDevService.LoginAndConnectP2PService service;

    public LoginResultObserver(BaseDevService.LoginAndConnectP2PService service1) {
        service = service1;
    }

    @Override
    public void onStart() {
        service.setStateAsync(new BaseDevService.LoginAndConnectP2PService.LoginState(
                BaseDevService.LoginAndConnectP2PService.LoginState.loggingInState));
    }

    @Override
    public void onNext(LoginResult result) {
        if(result.getError_code().equals("10902015")) {
            service.postResult(10902015, new RelogRequiredResponse(result));
        } else if (!result.getError_code().equals("0")) {
            service.postResult(2, new LoginFailedResponse(result));
        } else {
            service.connectAndFinish(result, false);
        }
    }

    @Override
    public void onError(String message, Throwable error) {
        service.failWith(error);
    }
}
