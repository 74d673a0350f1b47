/*
 * Turns AWS JSON error responses whose error code is exactly "ThrottlingException" into
 * ThrottlingException objects. match selects responses by string comparison of that code.
 * unmarshall lets the base class build an exception of the class given to the constructor, then
 * sets the error code on it.
 */
package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.services.iot.model.ThrottlingException;
import com.amazonaws.transform.JsonErrorUnmarshaller;

/**
 * Unmarshals service errors whose getErrorCode() value is "ThrottlingException".
 */
public class ThrottlingExceptionUnmarshaller extends JsonErrorUnmarshaller {

    public ThrottlingExceptionUnmarshaller() {
        super(ThrottlingException.class);
    }

    @Override
    public AmazonServiceException unmarshall(JsonErrorResponseHandler.JsonErrorResponse response) throws Exception {
        AmazonServiceException exception = (ThrottlingException) super.unmarshall(response);
        exception.setErrorCode("ThrottlingException");
        return exception;
    }

    @Override
    public boolean match(JsonErrorResponseHandler.JsonErrorResponse response) throws Exception {
        return response.getErrorCode().equals("ThrottlingException");
    }

}
