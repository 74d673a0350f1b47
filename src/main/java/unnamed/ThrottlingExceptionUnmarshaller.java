package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.iot.model.ThrottlingException;

/**
 * Unmarshals service errors whose a() value is "ThrottlingException".
 */
public class ThrottlingExceptionUnmarshaller extends e80 {

    public ThrottlingExceptionUnmarshaller() {
        super(ThrottlingException.class);
    }

    @Override
    public Object a(Object input) throws Exception {
        return b_4((p00.a) input);
    }

    @Override
    public AmazonServiceException b_4(p00.a response) throws Exception {
        AmazonServiceException exception = (ThrottlingException) super.b_4(response);
        exception.a("ThrottlingException");
        return exception;
    }

    @Override
    public boolean a(p00.a response) throws Exception {
        // Only an exact, case-sensitive match selects this unmarshaller.
        return response.a().equals("ThrottlingException");
    }

}
