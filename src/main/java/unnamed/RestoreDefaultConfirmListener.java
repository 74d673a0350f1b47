package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import tw.welvavo.R;

/**
 * Confirm of the restore-defaults question: the restore dialog asks for the device's PIN, and
 * only the right one has the board restored (DeviceRestoreDialog.startPolling). An empty or wrong
 * PIN is shown as an error and nothing is sent.
 */
public class RestoreDefaultConfirmListener implements View.OnClickListener {

    public final FunctionListAdapter adapter;
    public final BaseDialog dialog;

    public RestoreDefaultConfirmListener(FunctionListAdapter adapter, BaseDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissDialog();
        Context context = FunctionListAdapter.getContext(adapter);
        DeviceRestoreDialog restore = FunctionListAdapter.setHost(adapter, DeviceRestoreDialog.create());
        restore.setTitle(context.getString(R.string.restore_default_title));
        restore.setNegativeButton(context.getString(R.string.cancel), null);
        restore.setPositiveButton(context.getString(R.string.restore_default_confirm), view -> {
            GateDevice device = FunctionListAdapter.getSettings(adapter);
            String pin = restore.getInputText().trim();
            if (pin.isEmpty()) {
                restore.showError(context.getString(R.string.restore_default_pin_empty));
                return;
            }
            if (device == null || !pin.equals(device.getPinCode())) {
                restore.showError(context.getString(R.string.restore_default_pin_wrong));
                return;
            }
            restore.resetStatus();
            restore.startPolling(FunctionListAdapter.getKey(adapter), 0);
        });
        restore.show(((AppCompatActivity) context).getSupportFragmentManager());
    }
}
