package unnamed;

import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class WindowHelper {

    /**
     * The login window: drawn under a clear status bar with dark icons, and resized when the
     * keyboard opens so the inputs stay visible.
     */
    public static void setup(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        StatusBarUtil.applyStatusBar(window, false, true, true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
