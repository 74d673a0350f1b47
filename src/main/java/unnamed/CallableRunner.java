/*
 * Runs a Callable on whatever thread executes this Runnable and completes a TaskCompletionSource
 * with its outcome, which turns a blocking call into a Task.
 */
package unnamed;

import java.util.concurrent.Callable;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class CallableRunner implements Runnable {
    public final TaskCompletionSource listener;
    public final Callable task;

    public CallableRunner(TaskCompletionSource listener, Callable callable) {
        this.listener = listener;
        this.task = callable;
    }

    @Override
    public final void run() {
        // Any Exception thrown by the callable fails the task instead of escaping run.
        try {
            this.listener.setResult(this.task.call());
        } catch (Exception exception) {
            this.listener.setException(exception);
        }
    }
}
