/*
 * Maps an AWS JSON error response with error code NotConfiguredException to that exception type.
 * match decides whether this unmarshaller applies, and unmarshall builds the exception through the
 * superclass and sets its error code.
 */
package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.services.iot.model.NotConfiguredException;
import com.amazonaws.transform.JsonErrorUnmarshaller;

public class NotConfiguredExceptionUnmarshaller extends JsonErrorUnmarshaller {
    public NotConfiguredExceptionUnmarshaller() {
        super(NotConfiguredException.class);
    }

    @Override
    public AmazonServiceException unmarshall(JsonErrorResponseHandler.JsonErrorResponse errorDetails) throws Exception {
        // The cast holds because the superclass is constructed with NotConfiguredException.class.
        AmazonServiceException notConfiguredException = (NotConfiguredException) super.unmarshall(errorDetails);
        notConfiguredException.setErrorCode("NotConfiguredException");
        return notConfiguredException;
    }

    @Override
    public boolean match(JsonErrorResponseHandler.JsonErrorResponse errorDetails) throws Exception {
        return errorDetails.getErrorCode().equals("NotConfiguredException");
    }
}
