/*
 * Runnable that readies the processor obtained from MeasurementService, then passes it the event
 * and metadata, calling deleteProperty when event.zza() returns null and setProperty otherwise.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzku;
import com.google.android.gms.measurement.internal.zzn;

public final class DispatchRunnable implements Runnable {
  public final zzku event;
  public final zzn metadata;
  public final MeasurementService measurementService;

  public DispatchRunnable(MeasurementService measurementService, zzku event, zzn metadata) {
    this.measurementService = measurementService;
    this.event = event;
    this.metadata = metadata;
  }

  @Override
  public final void run() {
    // ensureReady runs before either processor call below.
    MeasurementService.getProcessor(measurementService).ensureReady();
    if (event.zza() == null) {
      MeasurementService.getProcessor(measurementService).deleteProperty(event, metadata);
      return;
    }
    MeasurementService.getProcessor(measurementService).setProperty(event, metadata);
  }
}
