/*
 * Cancel only closes the dialog; retry closes it and then calls the callback given through
 * setCallback.
 */
package unnamed;

import android.content.Context;

import tw.welvavo.R;

/**
 * Tells that the device was not found on the Wi-Fi network after pairing, and offers another try.
 */
public class Eadd16Dialog extends BaseDialog {

    public Eadd16Callback callback;

    public static Eadd16Dialog create(Context context) {
        Eadd16Dialog dialog = new Eadd16Dialog();
        dialog.setTitle(context.getString(R.string.eadd16_title));
        dialog.setMessage(context.getString(R.string.eadd16_message));
        dialog.setNegativeButton(context.getString(R.string.dialog_cancel), null);
        // The callback is read when the button is pressed, so setCallback may come after create;
        // with none set, retry only closes the dialog.
        dialog.setPositiveButton(context.getString(R.string.eadd16_retry), v -> {
            dialog.dismissDialog();
            if (dialog.callback != null) {
                dialog.callback.onRetry();
            }
        });
        return dialog;
    }

    public void setCallback(Eadd16Callback callback) {
        this.callback = callback;
    }
}
