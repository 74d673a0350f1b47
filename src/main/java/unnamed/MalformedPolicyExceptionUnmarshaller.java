package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.iot.model.MalformedPolicyException;

public class MalformedPolicyExceptionUnmarshaller extends ExceptionUnmarshaller {
    public MalformedPolicyExceptionUnmarshaller() {
        super(MalformedPolicyException.class);
    }

    @Override
    public Object unmarshall(Object obj) throws Exception {
        return unmarshall((ErrorInfo.ErrorDetails) obj);
    }

    @Override
    public AmazonServiceException unmarshall(ErrorInfo.ErrorDetails errorDetails) throws Exception {
        AmazonServiceException exception = (MalformedPolicyException) super.unmarshall(errorDetails);
        exception.a("MalformedPolicyException");
        return exception;
    }

    @Override
    public boolean matches(ErrorInfo.ErrorDetails errorDetails) throws Exception {
        return errorDetails.getErrorCode().equals("MalformedPolicyException");
    }
}
