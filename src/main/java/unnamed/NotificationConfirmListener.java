package unnamed;

import android.view.View;

import java.util.LinkedHashMap;

import tw.welvavo.PKApplication;

/**
 * Confirm of the cancel-notification question: every notification of the setup page's device is
 * switched off and the device is saved.
 */
public class NotificationConfirmListener implements View.OnClickListener {

    public final FunctionListAdapter adapter;
    public final BaseDialog dialog;

    public NotificationConfirmListener(FunctionListAdapter adapter, BaseDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GateDevice device = FunctionListAdapter.getSettings(adapter);
        if (device != null) {
            LinkedHashMap<String, Integer> config = device.getNotifyConfig();
            if (config != null) {
                for (String key : config.keySet()) {
                    device.putNotifyConfig(key, 0);
                }
            }
            PKApplication.getInstance().saveDevice(device);
        }
        dialog.dismissDialog();
    }
}
