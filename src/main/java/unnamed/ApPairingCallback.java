package unnamed;

import tw.solbelio.wrapper.WrapperUDPLib;

/**
 * Reports the access-point pairing of ApPairingManager to its action: state 1 once the Wi-Fi is
 * sent, state 2 once the device has answered, then the paired device, or a failure code (4 when
 * the device never answered).
 */
public class ApPairingCallback {
    public final WrapperUDPLib.PairWifiViaApMode action;

    public ApPairingCallback(WrapperUDPLib.PairWifiViaApMode action) {
        this.action = action;
    }

    public void onStateChanged(int state) {
        action.setStateAsync(new WrapperUDPLib.PairWifiViaApMode.PairState(state));
    }

    public void onPaired(String deviceId, int securityCode) {
        action.succeedWith(new WrapperUDPLib.PairWifiViaApMode.PairResult(new DeviceIdentifier(deviceId), securityCode));
    }

    public void onFailed(int resultCode) {
        action.postResult(resultCode, null);
    }
}
