package tw.lanmeto.action;

import android.os.Handler;
import android.os.Looper;

import unnamed.ActionTask;
import unnamed.ActionCallback2;
import unnamed.ActionStartListener;

/**
 * Action runner for actions with start listener.
 * The start listener is notified after the stack trace has been recorded.
 */

public abstract class ActionWithStartCallback<ActionInfo, Response> extends ActionTask<ActionInfo, Response> {
    public ActionStartListener<ActionInfo> startListener;

    public ActionWithStartCallback(final ActionInfo info, final ActionStartListener<ActionInfo> startListener, final ActionCallback2<ActionInfo, Response> callback) {
        super(info, callback);
        this.startListener = startListener;
    }

    @Override
    public final void beforeDispatch(final StackTraceElement[] traces) {
        super.beforeDispatch(traces);

        // Trigger the callback
        dispatchStart();
    }

    @Override
    public void cancelTask()  {
        super.cancelTask();

        // An onStart that is already posted still runs after cancel, but it finds null and
        // notifies no one.
        startListener = null;
    }

    /**
     * Lets subclasses alter the way the start callback is dispatched.
     */
    public void dispatchStart() {
        postToMainThread();
    }

    /**
     * By default the start callback is called on the main thread.
     * Subclasses may re-implement this method.
     */
    public void postToMainThread() {
        // The listener runs later on the main looper, never inside beforeDispatch itself.
        final Handler h = new Handler(Looper.getMainLooper());
        h.post(this::notifyListener);
    }

    public final void notifyListener() {
        onBeforeNotify();

        // Read once into a local so a cancelTask between the check and the call cannot cause a
        // null dereference.
        final ActionStartListener<ActionInfo> listener = startListener;
        if (null != listener) {
            listener.onStart(actionContext);
        }
    }

    /**
     * Override this method when you need to do something before the start listener is invoked.
     */
    public void onBeforeNotify() {

    }
}
