package unnamed;

/**
 * Sets the status bar: type 0 the app colour, 1 the dark bar, 2 the given colour with light or
 * dark icons, any other type the given colour.
 */
public class LoadingVisibilityEvent {
    public int type;
    public int colorRes;
    public boolean lightStatusBar;

    public LoadingVisibilityEvent(int type) {
        this(type, 0, false);
    }

    public LoadingVisibilityEvent(int type, int colorRes, boolean lightStatusBar) {
        this.type = type;
        this.colorRes = colorRes;
        this.lightStatusBar = lightStatusBar;
    }

    public int getType() {
        return type;
    }

    public int getColorRes() {
        return colorRes;
    }

    public boolean isLightStatusBar() {
        return lightStatusBar;
    }
}
