package unnamed;

/**
 * A dialog that only tells the user something; it closes with its cancel icon or a tap outside.
 */
public class MessageDialog extends BaseDialog {

    public static final String NOT_SUPPORTED_MESSAGE = "This function is not supported by the device.";

    public static MessageDialog create(String message) {
        MessageDialog dialog = new MessageDialog();
        dialog.setMessage(message);
        return dialog;
    }

    public static MessageDialog newInstance() {
        return new MessageDialog();
    }
}
