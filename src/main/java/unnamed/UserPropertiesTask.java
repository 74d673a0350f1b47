/*
 * Queued task that requests an app id's conditional user properties for an origin, delivering them
 * to the callback; notifyEmpty answers the callback with null instead.
 */
package unnamed;

import android.os.RemoteException;

public final class UserPropertiesTask extends AnalyticsService.Task {
    public final String appId;
    public final String origin;
    public final BundleReceiver callback;
    public final AnalyticsService client;

    public UserPropertiesTask(AnalyticsService analytics, String appId, String origin, BundleReceiver callback) {
        // Task is an inner class, so the client must be its enclosing instance.
        analytics.super();
        this.client = analytics;
        this.appId = appId;
        this.origin = origin;
        this.callback = callback;
    }

    @Override
    public final void notifyEmpty() {
        this.callback.deliver(null);
    }

    @Override
    public final void execute() throws RemoteException {
        AnalyticsService.getService(this.client).getConditionalUserProperties(this.appId, this.origin, this.callback);
    }
}
