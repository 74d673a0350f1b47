package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A GATT operation waiting for its answer, with the callback to tell and a time limit. It ends
 * once: with the code its answer gives, 2 when the link drops it, 3 when the time runs out, or 4
 * when the link is reset.
 */
public class PendingOperation {

    public static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GattTimeout");
        thread.setDaemon(true);
        return thread;
    });

    public final GattOperation operation;

    public final ConnectCallback callback;

    public final ScheduledFuture<?> timer;

    public boolean finished = false;

    public PendingOperation(GattOperation operation, ConnectCallback callback, long timeout) {
        this.operation = operation;
        this.callback = callback;
        this.timer = TIMER.schedule(() -> finish(3), timeout, TimeUnit.MILLISECONDS);
    }

    public GattOperation getOperation() {
        return operation;
    }

    public boolean isFor(GattOperation original) {
        return operation == original;
    }

    /**
     * Ends the operation if the answer is its own.
     */
    public void offer(GattOperation.Result result) {
        int code = operation.complete(result);
        if (code != 0) {
            finish(code);
        }
    }

    public void fail() {
        finish(2);
    }

    public void cancel() {
        finish(4);
    }

    public final void finish(int code) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        timer.cancel(false);
        if (callback != null) {
            callback.onResult(operation, code);
        }
    }
}
