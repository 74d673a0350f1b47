/*
 * Static helpers over MarginLayoutParams that pick the relative margin API by platform level and
 * fall back to absolute margins.
 */
package unnamed;

import android.os.Build;
import android.view.ViewGroup;

/**
 * Start/end margin accessors that fall back to left/right margins below API 17.
 */
public final class MarginCompat {

    public static void setMarginStart(ViewGroup.MarginLayoutParams lp, int marginStart) {
        if (Build.VERSION.SDK_INT >= 17) {
            lp.setMarginStart(marginStart);
        } else {
            // Below API 17, start is stored as the left margin whatever the layout direction.
            lp.leftMargin = marginStart;
        }
    }

    public static int getMarginStart(ViewGroup.MarginLayoutParams lp) {
        if (Build.VERSION.SDK_INT >= 17) {
            return lp.getMarginStart();
        } else {
            return lp.leftMargin;
        }
    }

    public static int getMarginEnd(ViewGroup.MarginLayoutParams lp) {
        if (Build.VERSION.SDK_INT >= 17) {
            return lp.getMarginEnd();
        } else {
            // On older platforms end is read as the right margin, mirroring the left fallback for
            // start.
            return lp.rightMargin;
        }
    }
}
