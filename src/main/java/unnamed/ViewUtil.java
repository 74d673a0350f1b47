package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * View helpers that accept a view that is not bound (null) and then do nothing.
 */
public class ViewUtil {

    public static void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
    }

    public static void setChecked(Checkable view, boolean checked) {
        if (view == null) {
            return;
        }
        view.setChecked(checked);
    }

    /**
     * Gives the button the theme's borderless ripple as its touch feedback.
     */
    public static void applyRipple(ImageView view) {
        if (view == null) {
            return;
        }
        TypedValue outValue = new TypedValue();
        view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        view.setBackgroundResource(outValue.resourceId);
    }
}
