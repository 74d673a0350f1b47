package unnamed;

import android.text.Layout;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

public class KeyboardUtils {

    /**
     * Masks every character of a password as a dot.
     */
    public static class PasswordTransformation extends PasswordTransformationMethod {
    }

    /**
     * Focuses the view and opens the soft keyboard for it once it is shown.
     */
    public static void showKeyboard(View view) {
        if (view == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        view.requestFocus();
        DeviceUtil.showKeyboard(view.getContext(), view);
    }

    /**
     * True when the text view cuts its last line short with an ellipsis.
     */
    public static boolean isEllipsized(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout == null || layout.getLineCount() == 0) {
            return false;
        }
        return layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
    }

    /**
     * Shows the drawable at the start of the text.
     */
    public static void setDrawable(TextView textView, int drawableRes) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }
}
