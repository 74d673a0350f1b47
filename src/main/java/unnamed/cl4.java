package unnamed;

import java.io.IOException;

/**
 * The overloads named a differ only in their parameter lists.
 */
public interface cl4 {
    void cancel();

    fn4 a(ek4 request, long contentLength);

    void finishRequest() throws IOException;

    void a() throws IOException;

    hk4 a(gk4 response) throws IOException;

    gk4.a a(boolean expectContinue) throws IOException;

    void a(ek4 request) throws IOException;
}
