package unnamed;

import com.cydara.entity.LoginResult;

import tw.solbelio.wrapper.BaseDevService;
import tw.solbelio.wrapper.DevSetupService;
import tw.solbelio.wrapper.WrapperHttpSend;

/**
 * Login step of the access-point pairing: once the phone is logged in to the doorbell service
 * again, the device's password is checked over P2P (after a short wait); a failed login ends the
 * pairing with its code.
 */
public class ApConnectCallback extends BaseDevService.LoginAndConnectP2PService.LoginCallback {
    public final DevSetupService.PairWifiViaApMode action;

    public ApConnectCallback(DevSetupService.PairWifiViaApMode action) {
        this.action = action;
    }

    @Override
    public void onResult(ActionContext<WrapperHttpSend.SessionInfo> actionContext, ActionResponse<LoginResult> response, int resultCode) {
        if (resultCode == 1) {
            DevSetupService.PairWifiViaApMode.accessStartDelayedP2PCheck(action);
        } else {
            action.postResult(resultCode, null);
        }
    }

    @Override
    public void onError(ActionContext<WrapperHttpSend.SessionInfo> actionContext, Throwable throwable) {
        action.failWith(throwable);
    }
}
