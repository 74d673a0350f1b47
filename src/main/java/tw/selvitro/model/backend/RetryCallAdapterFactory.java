/*
 * Retrofit's call chain is extended here. The factory reads the @Retry count off the method's
 * annotations, wraps each Call in a RetryCall, and passes that to the next adapter. RetryCall
 * keeps the first call and clones it for each new try; current always points at the try in flight,
 * and cancel, isExecuted, isCanceled and timeout act on it.
 */
package tw.selvitro.model.backend;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Calls of a method marked with @Retry are sent again after an I/O failure, up to its value. When
 * all tries fail, the last failure is reported as a TimeoutError.
 */
public class RetryCallAdapterFactory extends CallAdapter.Factory {

    public static RetryCallAdapterFactory create() {
        return new RetryCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit ask other factories for return types other than Call.
        if (getRawType(returnType) != Call.class) {
            return null;
        }
        // Without @Retry the count is 1: one send and no retry; @Retry(3) allows up to three
        // sends.
        int tries = 1;
        for (Annotation annotation : annotations) {
            if (annotation instanceof Retry) {
                tries = ((Retry) annotation).value();
            }
        }
        final int maxTries = tries;
        // The next adapter (Retrofit's own for Call) hands the results over on the callback
        // executor, so retrying does not change the thread the caller hears on.
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> next = (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return next.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                // The wrapper goes in before the next adapter, so whatever that adapter adds sees
                // the retries as one call.
                return next.adapt(new RetryCall<>(call, maxTries));
            }
        };
    }

    static class RetryCall<T> implements Call<T> {
        private final Call<T> call;
        private final int maxTries;
        private Call<T> current;
        private boolean canceled;

        RetryCall(Call<T> call, int maxTries) {
            this.call = call;
            this.maxTries = maxTries;
            this.current = call;
        }

        @Override
        public Response<T> execute() throws IOException {
            IOException last = null;
            for (int i = 0; i < maxTries; i++) {
                // A Retrofit Call can run only once, so the first try uses the original and every
                // later try a fresh clone.
                current = i == 0 ? call : call.clone();
                try {
                    return current.execute();
                } catch (IOException e) {
                    last = e;
                }
            }
            // E.g. with three tries and three I/O failures, the third exception is the one
            // wrapped.
            throw new TimeoutError(last);
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            enqueue(callback, 1);
        }

        private void enqueue(final Callback<T> callback, final int attempt) {
            current.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> c, Response<T> response) {
                    // The wrapper, not the inner try, is reported as the call; any response,
                    // including an HTTP error status, ends the retries, since only onFailure
                    // retries.
                    callback.onResponse(RetryCall.this, response);
                }

                @Override
                public void onFailure(Call<T> c, Throwable t) {
                    boolean retry;
                    // cancel takes the same lock, so a cancel cannot slip between the check and
                    // the swap of current and be lost on a stale call.
                    synchronized (RetryCall.this) {
                        // E.g. maxTries 3: attempts 1 and 2 retry an IOException, attempt 3 gives
                        // up.
                        retry = attempt < maxTries && t instanceof IOException && !c.isCanceled() && !canceled;
                        if (retry) {
                            current = call.clone();
                        }
                    }
                    if (retry) {
                        enqueue(callback, attempt + 1);
                    } else {
                        // With one try the failure passes unchanged; with more, any final failure,
                        // even one that is not an IOException, is wrapped.
                        callback.onFailure(RetryCall.this, maxTries > 1 ? new TimeoutError(t) : t);
                    }
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return current.isExecuted();
        }

        @Override
        public void cancel() {
            synchronized (this) {
                canceled = true;
                current.cancel();
            }
        }

        @Override
        public boolean isCanceled() {
            return current.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // Cloned from the original call, not from current, so the copy starts again at its
            // first try.
            return new RetryCall<>(call.clone(), maxTries);
        }

        @Override
        public Request request() {
            // Clones share the original's request, so it is the same for every try.
            return call.request();
        }

        @Override
        public Timeout timeout() {
            return current.timeout();
        }
    }
}
