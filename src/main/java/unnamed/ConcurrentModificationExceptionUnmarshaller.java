/*
 * Turns a JSON service error whose code is "ConcurrentModificationException" into a typed
 * ConcurrentModificationException. match selects this unmarshaller, and unmarshall then builds the
 * exception.
 */
package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.cognitoidentity.model.ConcurrentModificationException;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.transform.JsonErrorUnmarshaller;

public class ConcurrentModificationExceptionUnmarshaller extends JsonErrorUnmarshaller {

    public ConcurrentModificationExceptionUnmarshaller() {
        super(ConcurrentModificationException.class);
    }

    @Override
    public AmazonServiceException unmarshall(JsonErrorResponseHandler.JsonErrorResponse errorInfo)
            throws Exception {
        // The superclass builds an instance of the class given to the constructor, so this cast
        // holds; the error code is then set explicitly on the result.
        AmazonServiceException e = (ConcurrentModificationException) super.unmarshall(errorInfo);
        e.setErrorCode("ConcurrentModificationException");
        return e;
    }

    @Override
    public boolean match(JsonErrorResponseHandler.JsonErrorResponse errorInfo) throws Exception {
        // This is an exact, case-sensitive match; another code falls through to other
        // unmarshallers.
        return errorInfo.getErrorCode().equals("ConcurrentModificationException");
    }

}
