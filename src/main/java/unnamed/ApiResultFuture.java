package unnamed;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;
import com.google.android.gms.common.api.Result;

/**
 * This class is use to get result for api call.
 * @param <R> the result type.
 */
public abstract class ApiResultFuture<R extends Result> {

    /**
     * Await result of this future
     * @param time the wait time
     * @param unit the time unit
     * @return result
     */
    public abstract R await(long time, TimeUnit unit);

    /**
     * Set a result callback which call when api result return.
     * @param callback call back
     */
    public abstract void setResultCallback(ResultCallback callback);

    /**
     * Call when api result return.
     */
    public interface ResultCallback {
        /**
         * Receives only the Status of the call; the typed result is obtained through await.
         */
        void onResult(Status status);
    }
}
