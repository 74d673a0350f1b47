/*
 * Service task that resets analytics data on the remote service, passing the task's timestamp; the
 * constructor binds the task to the given AnalyticsService.
 */
package unnamed;

import android.os.RemoteException;

public final class AnalyticsResetCallback extends AnalyticsService.ServiceTask {

    public final AnalyticsService service;

    public AnalyticsResetCallback(AnalyticsService analyticsService) {
        analyticsService.super();
        this.service = analyticsService;
    }

    @Override
    public final void execute() throws RemoteException {
        AnalyticsService.getService(this.service).resetAnalyticsData(this.timestamp);
    }
}
