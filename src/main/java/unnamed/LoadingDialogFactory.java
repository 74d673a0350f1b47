package unnamed;

import android.content.Context;

import tw.welvavo.R;

/**
 * Makes the "please wait" dialog: a spinner under the message, closed by the app when the work
 * is done, not by the user.
 */
public class LoadingDialogFactory {

    public static BaseDialog create(Context context) {
        BaseDialog dialog = BaseDialog.create();
        dialog.setTitle(context.getString(R.string.loading_title));
        dialog.setCustomLayout(R.layout.dialog_loading);
        dialog.setDismissible(false);
        return dialog;
    }
}
