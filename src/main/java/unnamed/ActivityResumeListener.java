/*
 * Deferred service call that, when executed, passes the held activity, wrapped in an
 * ObjectWrapper, together with the timestamp inherited from ServiceCall, to the resumed hook of
 * the owner's service.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class ActivityResumeListener extends AnalyticsService.ServiceCall {
    public final Activity activity;
    public final AnalyticsService.LifecycleCallbacks owner;

    public ActivityResumeListener(AnalyticsService.LifecycleCallbacks owner, Activity activity) {
        // The qualified super call binds this object to the owner's AnalyticsService instance,
        // which is required because ServiceCall is an inner class.
        owner.analyticsService.super();
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void execute() throws RemoteException {
        AnalyticsService.getService(owner.analyticsService).onActivityResumed(ObjectWrapper.wrap(activity), timestamp);
    }
}
