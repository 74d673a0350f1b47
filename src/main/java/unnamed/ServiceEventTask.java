/*
 * Captures a service and an event, so that running this task later hands the event to
 * service.a.t().a on whichever thread executes it.
 */
package unnamed;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class ServiceEventTask implements Runnable {

  public final AppMeasurementDynamiteService service;
  public final AppMeasurementDynamiteService.a event;

  public ServiceEventTask(AppMeasurementDynamiteService service, AppMeasurementDynamiteService.a event) {
    this.service = service;
    this.event = event;
  }

  @Override
  public final void run() {
    service.a.t().a(event);
  }
}
