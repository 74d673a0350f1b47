/*
 * Turns a JSON error response whose code is VersionsLimitExceededException into that exception
 * type. match picks responses by exact code, and unmarshall builds the exception through the base
 * class and then sets the code on it.
 */
package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.services.iot.model.VersionsLimitExceededException;
import com.amazonaws.transform.JsonErrorUnmarshaller;

public class VersionsLimitExceededExceptionUnmarshaller extends
        JsonErrorUnmarshaller {

    public VersionsLimitExceededExceptionUnmarshaller() {
        super(VersionsLimitExceededException.class);
    }

    @Override
    public AmazonServiceException unmarshall(JsonErrorResponseHandler.JsonErrorResponse in) throws Exception {
        VersionsLimitExceededException e = (VersionsLimitExceededException)
                super.unmarshall(in);
        // Sets the code explicitly, so the returned exception carries it whatever the base
        // unmarshalling filled in.
        e.setErrorCode("VersionsLimitExceededException");
        return e;
    }

    @Override
    public boolean match(JsonErrorResponseHandler.JsonErrorResponse errorInfo) throws Exception {
        return errorInfo.getErrorCode().equals("VersionsLimitExceededException");
    }
}
