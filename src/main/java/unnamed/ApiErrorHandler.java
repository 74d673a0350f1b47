package unnamed;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Retrofit callback of a cloud call: it stores the reply, or the failure, in the request
 * object and hands the request to the listener. Retrofit calls it on the main thread.
 */
public class ApiErrorHandler<T> implements Callback<T> {

    public interface Listener<T> {
        void onResult(ApiEvents.ApiRequest<T> result);
    }

    public final ApiEvents.ApiRequest<T> request;
    public final Listener<T> listener;

    public ApiErrorHandler(ApiEvents.ApiRequest<T> request, Listener<T> listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        request.setResponse(response);
        if (!response.isSuccessful()) {
            DebugLog.logError("Cloud request failed, " + request.describe());
        }
        listener.onResult(request);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        request.setError(t);
        DebugLog.logError("Cloud request not sent, " + request.describe());
        listener.onResult(request);
    }
}
