package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.cognitoidentity.model.ConcurrentModificationException;

public class ConcurrentModificationExceptionUnmarshaller extends ExceptionUnmarshaller {

    public ConcurrentModificationExceptionUnmarshaller() {
        super(ConcurrentModificationException.class);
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
        AmazonServiceException e = (ConcurrentModificationException) super.unmarshallError(errorInfo);
        e.a("ConcurrentModificationException");
        return e;
    }

    @Override
    public boolean matchesError(ErrorResponseHandler.ErrorResponse errorInfo) throws Exception {
        // Only an exact, case-sensitive match of the error code selects this unmarshaller; a null
        // error code throws here.
        return errorInfo.getErrorCode().equals("ConcurrentModificationException");
    }

}
