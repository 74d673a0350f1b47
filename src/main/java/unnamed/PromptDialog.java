/*
 * Builds a dialog for a prompt type. Type 1 gets its title and message from app strings; any other
 * type gets neither. Every type gets an OK button with no listener.
 */
package unnamed;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

/**
 * A prompt of a fixed kind, e.g. that a feature is locked.
 */
public class PromptDialog extends BaseDialog {

    public static final int TYPE_FEATURE_LOCKED = 1;

    public static PromptDialog newInstance(int type) {
        PromptDialog dialog = new PromptDialog();
        if (type == TYPE_FEATURE_LOCKED) {
            dialog.setTitle(PKApplication.getAppContext().getString(R.string.prompt_feature_locked_title));
            dialog.setMessage(PKApplication.getAppContext().getString(R.string.prompt_feature_locked_message));
        }
        dialog.setPositiveButton(PKApplication.getAppContext().getString(R.string.dialog_ok), null);
        return dialog;
    }
}
