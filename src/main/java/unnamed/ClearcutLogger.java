/*
 * Abstraction over sending a Clearcut log event and getting back a future Status.
 */
package unnamed;

import com.google.android.gms.clearcut.zze;
import com.google.android.gms.common.api.Status;

public interface ClearcutLogger {
  ApiResultFuture<Status> logEvent(zze clearcutLogEvent);
}
