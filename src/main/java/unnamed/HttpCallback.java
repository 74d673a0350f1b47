package unnamed;

/**
 * Listener of one request to the doorbell cloud: onStart when it is sent, then onNext with the
 * reply or onError with an error code and the cause.
 */
public interface HttpCallback<T> {

    void onStart();

    void onNext(T result);

    void onError(String code, Throwable error);
}
