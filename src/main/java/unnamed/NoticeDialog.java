package unnamed;

import android.content.DialogInterface;

/**
 * Tells the user something; once it is closed the given action runs.
 */
public class NoticeDialog extends BaseDialog {

    public Runnable onDismiss;

    public NoticeDialog(String message) {
        setMessage(message);
    }

    public NoticeDialog setOnDismiss(Runnable onDismiss) {
        this.onDismiss = onDismiss;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismiss != null) {
            onDismiss.run();
        }
    }
}
