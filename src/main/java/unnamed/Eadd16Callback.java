package unnamed;

/**
 * What the page behind an Eadd16Dialog does when the user tries again: the page is told.
 */
public class Eadd16Callback {

    public final Object page;

    public Eadd16Callback(Object page) {
        this.page = page;
    }

    public void onRetry() {
        DebugLog.logPlain("Retry asked from " + page.getClass().getSimpleName());
    }
}
