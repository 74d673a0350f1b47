/*
 * Builds the dialog on BaseDialog. The custom layout's listener stores the name and password
 * fields on the dialog, and OK reads them, dismisses the dialog and then passes both strings to
 * the callback.
 */
package unnamed;

import android.content.Context;
import android.widget.EditText;

import tw.welvavo.R;

/**
 * Asks for the name and password of a Wi-Fi network that does not announce itself.
 */
public class HiddenWifiDialog extends BaseDialog {

    public interface Callback {
        void onEntered(String ssid, String password);
    }

    public EditText ssidInput;
    public EditText passwordInput;

    public static HiddenWifiDialog create(Context context, Callback callback) {
        HiddenWifiDialog dialog = new HiddenWifiDialog();
        dialog.setTitle(context.getString(R.string.hidden_wifi_title));
        dialog.setCustomLayoutWithListener(R.layout.dialog_hidden_wifi, layout -> {
            dialog.ssidInput = layout.findViewById(R.id.et_hidden_wifi_ssid);
            dialog.passwordInput = layout.findViewById(R.id.et_hidden_wifi_password);
        });
        dialog.setNegativeButton(context.getString(R.string.dialog_cancel), null);
        dialog.setPositiveButton(context.getString(R.string.dialog_ok), v -> {
            // The fields are set only by the layout listener; until it has run, OK logs the failed
            // precondition and returns without calling the callback.
            if (dialog.ssidInput == null || dialog.passwordInput == null) {
                DebugLog.logInvalidPrecondition();
                return;
            }
            // Empty fields pass through as empty strings, since nothing here checks what was
            // typed.
            String ssid = dialog.ssidInput.getText().toString();
            String password = dialog.passwordInput.getText().toString();
            dialog.dismissDialog();
            callback.onEntered(ssid, password);
        });
        return dialog;
    }
}
