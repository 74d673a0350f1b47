package unnamed;

import android.widget.Button;

import tw.welvavo.DialogMessageTemplate;
import tw.welvavo.R;

/**
 * The app's common dialog: title, message and up to three buttons, set by chained setters
 * before or after it is shown.
 */
public class BaseDialog extends DialogMessageTemplate {

    public static BaseDialog create() {
        return new BaseDialog();
    }

    public static BaseDialog newInstance() {
        return new BaseDialog();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_message;
    }

    /**
     * The layout's own button look is kept; styles set by the caller are applied afterwards.
     */
    @Override
    public void applyButtons(Button positiveButton, String positiveText, ButtonStyle positiveStyle,
                             Button negativeButton, String negativeText, ButtonStyle negativeStyle,
                             Button neutralButton, String neutralText, ButtonStyle neutralStyle) {
    }
}
