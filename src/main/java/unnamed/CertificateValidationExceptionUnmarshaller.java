package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.iot.model.CertificateValidationException;

/**
 * Turns service errors whose code is exactly "CertificateValidationException" into that exception
 * type.
 */
public class CertificateValidationExceptionUnmarshaller extends
        ExceptionUnmarshaller {

    public CertificateValidationExceptionUnmarshaller() {
        super(CertificateValidationException.class);
    }

    @Override
    public Object unmarshall(Object in) throws Exception {
        // Input that isn't ErrorDetails throws ClassCastException.
        return unmarshallException((ErrorInfo.ErrorDetails)in);
    }

    @Override
    public AmazonServiceException unmarshallException(ErrorInfo.ErrorDetails in) throws Exception {
        CertificateValidationException e = (CertificateValidationException)
                super.unmarshallException(in);
        // Sets the code explicitly so the exception carries the code that was matched.
        e.setErrorCode("CertificateValidationException");
        return e;
    }

    @Override
    public boolean isMatchingError(ErrorInfo.ErrorDetails errorInfo) throws Exception {
        // Case-sensitive match. A null error code throws.
        return errorInfo.getErrorCode().equals("CertificateValidationException");
    }
}
