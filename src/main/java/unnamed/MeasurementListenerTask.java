/*
 * Queued task that registers a measurement event listener with the service the client returns.
 */
package unnamed;

import android.os.RemoteException;

public final class MeasurementListenerTask extends AnalyticsService.Task {
    public final AnalyticsService.EventListener listener;

    public final AnalyticsService client;

    public MeasurementListenerTask(AnalyticsService client, AnalyticsService.EventListener listener) {
        // Task is an inner class, so the client must be its enclosing instance.
        client.super();
        this.client = client;
        this.listener = listener;
    }

    @Override
    public final void execute() throws RemoteException {
        AnalyticsService.getService(this.client).registerOnMeasurementEventListener(listener);
    }
}
