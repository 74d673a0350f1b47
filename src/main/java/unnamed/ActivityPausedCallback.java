/*
 * Runs an activity-paused notification as a service task. The constructor binds the task to the
 * AnalyticsService that encloses the given callbacks. execute then passes the wrapped activity and
 * the task's elapsedTime to that service.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class ActivityPausedCallback extends AnalyticsService.ServiceTask {

    public final AnalyticsService.LifecycleCallbacks owner;
    public final Activity activity;

    public ActivityPausedCallback(AnalyticsService.LifecycleCallbacks callbacks, Activity activity) {
        // ServiceTask is an inner class, so the callbacks' enclosing AnalyticsService must be
        // supplied as its outer instance.
        callbacks.this$0.super();
        owner = callbacks;
        this.activity = activity;
    }

    @Override
    public final void execute() throws RemoteException {
        AnalyticsService.getService(this.owner.this$0).onActivityPaused(ObjectWrapper.wrap(this.activity), this.elapsedTime);
    }
}
