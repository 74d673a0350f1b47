package unnamed;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;

import retrofit2.Response;

/**
 * Checks on finished cloud requests. A request passes when a reply with a 2xx status came back.
 * When it does not, the failure goes to an ApiErrorCallback: onError for a reply with an error
 * status, onFailure for an I/O failure (no reply), onException for any other failure. A callback
 * that returns true has dealt with the failure itself.
 */
public class ApiResponseHelper {

    /**
     * The handling of a failed request. Every method returns false, so a failure that the caller
     * does not handle is logged, and shown when the check shows failures.
     */
    public static class ApiErrorCallback {

        public boolean onError(ApiEvents.ApiRequest request, Response response, String message, int code) {
            return false;
        }

        public boolean onFailure(ApiEvents.ApiRequest request, Throwable throwable, String message, int code) {
            return false;
        }

        public boolean onException(ApiEvents.ApiRequest request, Throwable throwable, String message, int code) {
            return false;
        }
    }

    /**
     * Checks the request quietly: an unhandled failure is only logged.
     */
    public static boolean checkResponse(Context context, ApiEvents.ApiRequest request, ApiErrorCallback callback) {
        return check(context, request, callback, false);
    }

    /**
     * Checks the request and shows an unhandled failure to the user as a toast.
     */
    public static boolean handleResponse(Context context, ApiEvents.ApiRequest request, ApiErrorCallback callback) {
        return check(context, request, callback, true);
    }

    public static boolean hasError(Context context, ApiEvents.ApiRequest request, ApiErrorCallback callback) {
        return !checkResponse(context, request, callback);
    }

    /**
     * True when the request passes and its reply has a body.
     */
    public static boolean isValid(ApiEvents.ApiRequest request, ApiErrorCallback callback) {
        return checkResponse(null, request, callback) && request.getResponse().body() != null;
    }

    /**
     * True when any reply came back, whatever its status.
     */
    public static boolean hasResponse(ApiEvents.ApiRequest request, ApiErrorCallback callback) {
        return request != null && request.getResponse() != null;
    }

    /**
     * True when the reply carries one of the backend's own error codes, as opposed to a bare HTTP
     * status or no reply at all. A 404 (a device the cloud does not hold yet, as when it is being
     * added) is not one.
     */
    public static boolean isKnownError(ApiEvents.ApiRequest request, ApiErrorCallback callback) {
        return request != null && request.getErrorBody() != null && request.getErrorBody().getErrorCode() != 0
                && (request.getResponse() == null || request.getResponse().code() != 404);
    }

    public static String getMessage(ApiEvents.ApiRequest request) {
        if (request.getErrorBody() != null && request.getErrorBody().getMessage() != null) {
            return request.getErrorBody().getMessage();
        }
        if (request.getResponse() != null) {
            return "HTTP " + request.getResponse().code() + " " + request.getResponse().message();
        }
        return request.getError() != null ? String.valueOf(request.getError().getMessage()) : "No reply";
    }

    public static boolean check(Context context, ApiEvents.ApiRequest request, ApiErrorCallback callback, boolean show) {
        if (request == null) {
            DebugLog.logInvalidPrecondition();
            return false;
        }
        Response response = request.getResponse();
        if (response != null && response.isSuccessful()) {
            return true;
        }

        ApiErrorCallback handler = callback != null ? callback : new ApiErrorCallback();
        String message = getMessage(request);
        boolean handled;
        if (response != null) {
            int code = request.getErrorBody() != null ? request.getErrorBody().getErrorCode() : response.code();
            handled = handler.onError(request, response, message, code);
        } else if (request.getError() instanceof IOException) {
            handled = handler.onFailure(request, request.getError(), message, -1);
        } else {
            handled = handler.onException(request, request.getError(), message, -1);
        }

        if (!handled) {
            DebugLog.logError("Cloud request failed, " + request.describe());
            if (show && context != null) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }
}
