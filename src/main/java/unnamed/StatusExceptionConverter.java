package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * Builds the exception for a Status by delegating to StatusExceptions.fromStatus.
 */
public class StatusExceptionConverter
        implements StatusExceptionFactory {
    @Override
    public Exception getException(Status status) {
        return StatusExceptions.fromStatus(status);
    }
}
