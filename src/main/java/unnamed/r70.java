package unnamed;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.iot.model.SqlParseException;

/**
 * Turns a service error whose a() is exactly "SqlParseException" into a SqlParseException carrying
 * that same string.
 */
public class r70 extends e80 {

    public r70() {
        super(SqlParseException.class);
    }


    @Override
    public Object a(Object in) throws Exception {
        return b_4((p00.a) in);
    }

    @Override
    public AmazonServiceException b_4(p00.a error) throws Exception {
        AmazonServiceException e = (SqlParseException) super.b_4(error);
        e.a("SqlParseException");
        return e;
    }

    @Override
    public boolean a(p00.a error) throws Exception {
        return error.a().equals("SqlParseException");
    }
}
