/*
 * Carries toolbar settings in mutable fields; the shorter constructors fill the rest with zero or
 * null.
 */
package unnamed;

/**
 * Sets MainActivity's toolbar: the home toolbar, or state 0 to 8 with a title and an icon.
 */
public class MessageEvent {
    public boolean home;
    public int state;
    public String title;
    public int iconRes;

    /**
     * Gives state 0, no title and icon resource 0.
     */
    public MessageEvent(boolean home) {
        this(home, 0, null, 0);
    }

    /**
     * Same as the full constructor with iconRes 0.
     */
    public MessageEvent(boolean home, int state, String title) {
        this(home, state, title, 0);
    }

    public MessageEvent(boolean home, int state, String title, int iconRes) {
        this.home = home;
        this.state = state;
        this.title = title;
        this.iconRes = iconRes;
    }

    public boolean isHome() {
        return home;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
