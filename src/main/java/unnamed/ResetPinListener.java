package unnamed;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

/**
 * Gives the device of the setup page the PIN typed in the key sheet: six digits, sent over the
 * device's link (which is keyed with it from then on) and kept with the device.
 */
public class ResetPinListener implements ParameterDialog.Listener {

    public final FunctionListAdapter adapter;

    public ResetPinListener(FunctionListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onKeyEntered(ParameterDialog dialog, String key) {
        if (!GateDevice.isValidPinCode(key)) {
            dialog.showError(R.string.parameter_key_invalid);
            return false;
        }
        GateDevice device = FunctionListAdapter.getSettings(adapter);
        if (device == null || !device.isConnected()) {
            dialog.showError(R.string.parameter_key_offline);
            return false;
        }
        device.getConnection().changePin(key);
        PKApplication.storeDevicePin(FunctionListAdapter.getKey(adapter), key);
        return true;
    }
}
