package unnamed;

import android.content.Context;

import tw.welvavo.R;

/**
 * Asks whether the phone is already on the device's own Wi-Fi network; yes and no each go to
 * the listener, then the dialog closes.
 */
public class ChoiceDialog extends BaseDialog {

    public interface Listener {
        void onPositive();

        void onNegative();
    }

    public Listener listener;

    public static ChoiceDialog create(Context context) {
        ChoiceDialog dialog = new ChoiceDialog();
        dialog.setTitle(context.getString(R.string.choice_device_wifi_title));
        dialog.setMessage(context.getString(R.string.choice_device_wifi_message));
        dialog.setNegativeButton(context.getString(R.string.choice_no), v -> {
            dialog.dismissDialog();
            if (dialog.listener != null) {
                dialog.listener.onNegative();
            }
        });
        dialog.setPositiveButton(context.getString(R.string.choice_yes), v -> {
            dialog.dismissDialog();
            if (dialog.listener != null) {
                dialog.listener.onPositive();
            }
        });
        return dialog;
    }

    public ChoiceDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }
}
