/*
 * Contract for one HTTP exchange over OkHttp types: write the request, stream its body to a Sink,
 * finish it, read the response's headers and body, or cancel.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Sink;

public interface cl4 {
    void cancel();

    Sink a(Request request, long contentLength);

    void finishRequest() throws IOException;

    void a() throws IOException;

    ResponseBody a(Response response) throws IOException;

    Response.Builder a(boolean expectContinue) throws IOException;

    void a(Request request) throws IOException;
}
