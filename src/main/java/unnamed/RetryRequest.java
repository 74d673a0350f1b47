package unnamed;

import java.io.IOException;

/**
 * Wraps the listener of a doorbell cloud request. When the request fails on the way (an I/O
 * failure, no reply) and a Retry is set, the request is made once more instead of reporting the
 * failure. The repeated request is built inside retry(), so the wrapper it makes is marked as a
 * repeat and reports its own failure: a request is repeated at most once.
 */
public class RetryRequest<T> implements HttpCallback<T> {

    public interface Retry {
        void retry() throws java.io.UnsupportedEncodingException, java.security.NoSuchAlgorithmException;
    }

    /**
     * Set while retry() builds the repeated request.
     */
    public static boolean repeating = false;

    public final HttpCallback<T> callback;
    public final boolean repeat;
    public Retry retry;

    public RetryRequest(HttpCallback<T> callback) {
        this.callback = callback;
        this.repeat = repeating;
    }

    public void setRetry(Retry retry) {
        this.retry = retry;
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onNext(T result) {
        if (callback != null) {
            callback.onNext(result);
        }
    }

    @Override
    public void onError(String code, Throwable error) {
        if (!repeat && retry != null && error instanceof IOException) {
            Retry once = retry;
            retry = null;
            repeating = true;
            try {
                once.retry();
                return;
            } catch (java.io.UnsupportedEncodingException | java.security.NoSuchAlgorithmException e) {
                error = e;
            } finally {
                repeating = false;
            }
        }
        if (callback != null) {
            callback.onError(code, error);
        }
    }
}
