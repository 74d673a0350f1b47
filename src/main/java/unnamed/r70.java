/*
 * Plugs into the JSON error unmarshalling chain: match selects this unmarshaller by the response's
 * error code, and unmarshall lets the base class build the exception before setting its error
 * code.
 */
package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.services.iot.model.SqlParseException;
import com.amazonaws.transform.JsonErrorUnmarshaller;

/**
 * Turns a service error whose getErrorCode() is exactly "SqlParseException" into a SqlParseException carrying
 * that same string.
 */
public class r70 extends JsonErrorUnmarshaller {

    public r70() {
        super(SqlParseException.class);
    }

    @Override
    public AmazonServiceException unmarshall(JsonErrorResponseHandler.JsonErrorResponse error) throws Exception {
        AmazonServiceException e = (SqlParseException) super.unmarshall(error);
        e.setErrorCode("SqlParseException");
        return e;
    }

    /**
     * An exact, case-sensitive comparison with the response's error code.
     */
    @Override
    public boolean match(JsonErrorResponseHandler.JsonErrorResponse error) throws Exception {
        return error.getErrorCode().equals("SqlParseException");
    }
}
