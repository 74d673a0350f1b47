/*
 * Turns a JSON error response whose code is CertificateValidationException into that exception
 * type. match picks responses by exact code, and unmarshall builds the exception through the base
 * class and then sets the code on it.
 */
package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.iot.model.CertificateValidationException;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.transform.JsonErrorUnmarshaller;

public class CertificateValidationExceptionUnmarshaller extends
        JsonErrorUnmarshaller {

    public CertificateValidationExceptionUnmarshaller() {
        super(CertificateValidationException.class);
    }

    @Override
    public AmazonServiceException unmarshall(JsonErrorResponseHandler.JsonErrorResponse in) throws Exception {
        CertificateValidationException e = (CertificateValidationException)
                super.unmarshall(in);
        // Sets the code explicitly, so the returned exception carries it whatever the base
        // unmarshalling filled in.
        e.setErrorCode("CertificateValidationException");
        return e;
    }

    @Override
    public boolean match(JsonErrorResponseHandler.JsonErrorResponse errorInfo) throws Exception {
        return errorInfo.getErrorCode().equals("CertificateValidationException");
    }
}
