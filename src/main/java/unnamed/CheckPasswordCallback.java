package unnamed;

import tw.solbelio.wrapper.DevSetupService;
import tw.solbelio.wrapper.WrapperP2PHandler;

/**
 * Last step of the access-point pairing: the result of the password check on the device, back on
 * its home network, is the pairing's result.
 */
public class CheckPasswordCallback extends WrapperP2PHandler.P2PAction.ActionCallback<BindOnlineAlarmRequest, Void> {
    public final DevSetupService.PairWifiViaApMode action;

    public CheckPasswordCallback(DevSetupService.PairWifiViaApMode action) {
        this.action = action;
    }

    @Override
    public void onResult(ActionContext<BindOnlineAlarmRequest> actionContext, ActionResponse<Void> response, int resultCode) {
        action.postResult(resultCode, null);
    }

    @Override
    public void onError(ActionContext<BindOnlineAlarmRequest> actionContext, Throwable throwable) {
        action.failWith(throwable);
    }
}
