package unnamed;

/**
 * A message that closes by itself after a few seconds.
 */
public class AutoCloseMessageDialog extends MessageDialog {

    public static final int SHOW_MILLIS = 3000;

    public static AutoCloseMessageDialog newInstance(String message) {
        AutoCloseMessageDialog dialog = new AutoCloseMessageDialog();
        dialog.setMessage(message);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        setAutoDismissDelay(SHOW_MILLIS);
    }
}
