package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtil {

    /**
     * Sets how the window treats the status bar: hidden, content drawn under it, and dark icons
     * on a light bar.
     */
    public static void applyStatusBar(Window window, boolean hidden, boolean drawUnder, boolean lightIcons) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = setFlag(flags, View.SYSTEM_UI_FLAG_FULLSCREEN, hidden);
        flags = setFlag(flags, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, drawUnder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = setFlag(flags, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, lightIcons);
        }
        decor.setSystemUiVisibility(flags);
    }

    public static int setFlag(int flags, int flag, boolean on) {
        return on ? flags | flag : BitFlagUtil.clearFlag(flags, flag);
    }
}
