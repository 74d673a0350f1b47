/*
 * Turns AWS JSON error responses whose error code is "MalformedPolicyException" into
 * MalformedPolicyException. match selects these responses, and unmarshall builds the exception
 * through the base class and then sets its error code.
 */
package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.services.iot.model.MalformedPolicyException;
import com.amazonaws.transform.JsonErrorUnmarshaller;

public class MalformedPolicyExceptionUnmarshaller extends JsonErrorUnmarshaller {
    public MalformedPolicyExceptionUnmarshaller() {
        super(MalformedPolicyException.class);
    }

    @Override
    public AmazonServiceException unmarshall(JsonErrorResponseHandler.JsonErrorResponse errorDetails) throws Exception {
        AmazonServiceException exception = (MalformedPolicyException) super.unmarshall(errorDetails);
        // Sets the code on the built exception so that callers reading getErrorCode see the
        // exception's name.
        exception.setErrorCode("MalformedPolicyException");
        return exception;
    }

    @Override
    public boolean match(JsonErrorResponseHandler.JsonErrorResponse errorDetails) throws Exception {
        return errorDetails.getErrorCode().equals("MalformedPolicyException");
    }
}
