/*
 * Logs an event through its AnalyticsManager. A null or empty first argument only writes an error
 * to the runtime's logger. Any other value hands the name and bundle to an ErrorEventTask, which
 * runs on the manager's scheduler.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

public final class ErrorEventLogger implements EventLogger {
    public final AnalyticsManager owner;

    public ErrorEventLogger(AnalyticsManager manager) {
        owner = manager;
    }

    @Override
    public final void logEvent(String str, Bundle bundle) {
        if (TextUtils.isEmpty(str)) {
            AnalyticsManager.getRuntime(owner).getLogger().error().log("AppId not known when logging error event");
        } else {
            owner.getScheduler().execute(new ErrorEventTask(this, str, bundle));
        }
    }
}
