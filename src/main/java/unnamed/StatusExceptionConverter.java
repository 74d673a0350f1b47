package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;
import com.google.android.gms.common.internal.ApiExceptionUtil;

/**
 * Builds the exception for a Status by delegating to ApiExceptionUtil.fromStatus.
 */
public class StatusExceptionConverter
        implements StatusExceptionMapper {
    @Override
    public Exception getException(Status status) {
        return ApiExceptionUtil.fromStatus(status);
    }
}
