package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.iot.model.VersionsLimitExceededException;

/**
 * Turns service errors whose code is exactly "VersionsLimitExceededException" into that exception
 * type.
 */
public class VersionsLimitExceededExceptionUnmarshaller extends
        ExceptionUnmarshaller {

    public VersionsLimitExceededExceptionUnmarshaller() {
        super(VersionsLimitExceededException.class);
    }

    @Override
    public Object unmarshall(Object in) throws Exception {
        // Input that isn't ErrorDetails throws ClassCastException.
        return unmarshallException((ErrorInfo.ErrorDetails)in);
    }

    @Override
    public AmazonServiceException unmarshallException(ErrorInfo.ErrorDetails in) throws Exception {
        VersionsLimitExceededException e = (VersionsLimitExceededException)
                super.unmarshallException(in);
        // Sets the code explicitly so the exception carries the code that was matched.
        e.setErrorCode("VersionsLimitExceededException");
        return e;
    }

    @Override
    public boolean isMatchingError(ErrorInfo.ErrorDetails errorInfo) throws Exception {
        // Case-sensitive match. A null error code throws.
        return errorInfo.getErrorCode().equals("VersionsLimitExceededException");
    }
}
