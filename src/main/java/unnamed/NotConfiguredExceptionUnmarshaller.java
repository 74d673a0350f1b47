package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.iot.model.NotConfiguredException;

/**
 * Maps service errors whose code is exactly "NotConfiguredException" to that exception type.
 */
public class NotConfiguredExceptionUnmarshaller extends ExceptionUnmarshaller {
    public NotConfiguredExceptionUnmarshaller() {
        super(NotConfiguredException.class);
    }

    @Override
    public Object unmarshall(Object in) throws Exception {
        // The cast throws ClassCastException for anything other than ErrorDetails.
        return unmarshallException((ErrorResponseHandler.ErrorDetails) in);
    }

    @Override
    public AmazonServiceException unmarshallException(ErrorResponseHandler.ErrorDetails errorDetails) throws Exception {
        AmazonServiceException notConfiguredException = (NotConfiguredException) super.unmarshallException(errorDetails);
        notConfiguredException.a("NotConfiguredException");
        return notConfiguredException;
    }

    @Override
    public boolean matchesErrorCode(ErrorResponseHandler.ErrorDetails errorDetails) throws Exception {
        // The match is case-sensitive, and a null error code throws NullPointerException.
        return errorDetails.getErrorCode().equals("NotConfiguredException");
    }
}
