/*
 * Turns a JSON service error whose code is "InvalidRequestException" into a typed
 * InvalidRequestException, after match has chosen this unmarshaller.
 */
package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.services.iot.model.InvalidRequestException;
import com.amazonaws.transform.JsonErrorUnmarshaller;

public class InvalidRequestExceptionUnmarshaller extends
        JsonErrorUnmarshaller {

    public InvalidRequestExceptionUnmarshaller() {
        super(InvalidRequestException.class);
    }

    @Override
    public AmazonServiceException unmarshall(JsonErrorResponseHandler.JsonErrorResponse errorInfo)
            throws Exception {
        // The superclass creates the class passed to the constructor, so the cast holds; the code
        // string is then stamped onto it.
        AmazonServiceException e = (InvalidRequestException) super.unmarshall(errorInfo);
        e.setErrorCode("InvalidRequestException");
        return e;
    }

    @Override
    public boolean match(JsonErrorResponseHandler.JsonErrorResponse errorInfo) throws Exception {
        // Only an exact, case-sensitive code selects this unmarshaller.
        return errorInfo.getErrorCode().equals("InvalidRequestException");
    }

}
