package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.cognitoidentityprovider.model.ScopeDoesNotExistException;

public class ScopeDoesNotExistExceptionUnmarshaller extends
        ExceptionUnmarshaller {

    public ScopeDoesNotExistExceptionUnmarshaller() {
        super(ScopeDoesNotExistException.class);
    }

    @Override
    public Object unmarshall(Object in) throws Exception {
        // The cast means any input other than an ErrorResponse fails here with a
        // ClassCastException.
        return unmarshallError((ErrorResponseHandler.ErrorResponse) in);
    }

    @Override
    public AmazonServiceException unmarshallError(ErrorResponseHandler.ErrorResponse errorInfo)
            throws Exception {
        AmazonServiceException e = (ScopeDoesNotExistException) super.unmarshallError(errorInfo);
        e.a("ScopeDoesNotExistException");
        return e;
    }

    @Override
    public boolean matchesError(ErrorResponseHandler.ErrorResponse errorInfo) throws Exception {
        // Only an exact, case-sensitive match of the error code selects this unmarshaller; a null
        // error code throws here.
        return errorInfo.getErrorCode().equals("ScopeDoesNotExistException");
    }

}
