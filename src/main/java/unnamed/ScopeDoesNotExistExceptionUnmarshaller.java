/*
 * Maps a JSON service error whose code is "ScopeDoesNotExistException" to a typed
 * ScopeDoesNotExistException. match decides whether it applies, and unmarshall then creates the
 * exception.
 */
package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.services.cognitoidentityprovider.model.ScopeDoesNotExistException;
import com.amazonaws.transform.JsonErrorUnmarshaller;

public class ScopeDoesNotExistExceptionUnmarshaller extends
        JsonErrorUnmarshaller {

    public ScopeDoesNotExistExceptionUnmarshaller() {
        super(ScopeDoesNotExistException.class);
    }

    @Override
    public AmazonServiceException unmarshall(JsonErrorResponseHandler.JsonErrorResponse errorInfo)
            throws Exception {
        // The superclass instantiates the class registered in the constructor, so this cast holds;
        // the error code is then set on it.
        AmazonServiceException e = (ScopeDoesNotExistException) super.unmarshall(errorInfo);
        e.setErrorCode("ScopeDoesNotExistException");
        return e;
    }

    @Override
    public boolean match(JsonErrorResponseHandler.JsonErrorResponse errorInfo) throws Exception {
        // This is an exact, case-sensitive string comparison.
        return errorInfo.getErrorCode().equals("ScopeDoesNotExistException");
    }

}
