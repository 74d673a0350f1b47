package unnamed;

import com.google.gson.Gson;

import retrofit2.Response;
import tw.selvitro.model.backend.ResponseError;

/**
 * The events of the app's cloud API. Every request to the cloud is an ApiRequest: it is filled
 * with the reply (or the failure) when the call ends, handed to the caller's callback, and then
 * posted on the EventBus, so pages can also subscribe to the result of a request they did not
 * start.
 */
public class ApiEvents {

    /**
     * One request and its outcome. Exactly one of response and error is set once the call ends.
     * A reply outside 2xx keeps its response, and errorBody holds the backend's error from its
     * body when there is one.
     */
    public static class ApiRequest<T> {
        public final String name;
        // Transient: a page that logs a request as JSON gets its name and error body, not the
        // HTTP client behind the reply.
        public transient Response<T> response;
        public transient Throwable error;
        public ResponseError errorBody;

        public ApiRequest(String name) {
            this.name = name;
        }

        public Response<T> getResponse() {
            return response;
        }

        public Throwable getError() {
            return error;
        }

        public ResponseError getErrorBody() {
            return errorBody;
        }

        public void setResponse(Response<T> response) {
            this.response = response;
            this.error = null;
            this.errorBody = null;
            if (response.isSuccessful() || response.errorBody() == null) {
                return;
            }
            try {
                this.errorBody = new Gson().fromJson(response.errorBody().string(), ResponseError.class);
            } catch (Exception e) {
                // Not a backend error body (for example a proxy's page): only the status is known.
                DebugLog.logError(name + ": unreadable error body, " + e.getMessage());
            }
        }

        public void setError(Throwable error) {
            this.response = null;
            this.errorBody = null;
            this.error = error;
        }

        public String describe() {
            if (response != null) {
                return "name = " + name + ", code = " + response.code()
                        + (errorBody != null ? ", error code = " + errorBody.getErrorCode() : "");
            }
            return "name = " + name + ", error = " + error;
        }
    }
}
