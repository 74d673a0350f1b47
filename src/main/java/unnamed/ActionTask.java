/*
 * Runs one asynchronous action that ends with a single outcome. startTask starts a daemon Timer
 * for an optional timeout and posts onDispatch to the main looper; the subclass later reports
 * through succeedWith, failWith, postResult or stopTask. Every result path moves to the main
 * thread, where tryAcceptResult lets only the first nonzero code through, so a late timeout or a
 * duplicate report is dropped. An accepted result is logged at a level chosen by toLogLevel or
 * throwableResultCode, the timer is cancelled, the callback gets onFinished and then onResult or
 * onError, and cancelTask then clears the callback.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("unchecked")
public abstract class ActionTask<ActionInfo, Response> {

    /**
     * Stays null until startTask creates it; a non-null timer marks the task as started, which
     * both startTask and isPending rely on.
     */
    public Timer timer = null;

    public ActionCallback2<ActionInfo, Response> callback;
    // 0 = RESULT_NON, 1 = SUCCESS, 2 = FAIL, 3 = STOPTED, 4 = TIMEOUT
    public int resultCode = 0;
    /**
     * Built once in the constructor and passed to every callback, so callers always see the same
     * info object and the simple class name from getName2.
     */
    public ActionContext<ActionInfo> actionContext;

    public ActionTask(final ActionInfo ai, ActionCallback2<ActionInfo, Response> callback) {
        actionContext = new ActionContext<ActionInfo>() {
            @Override
            public String getName() {
                return getName2();
            }

            @Override
            public ActionInfo getActionInfo() {
                return ai;
            }

            @Override
            public ActionTask getAction() {
                return ActionTask.this;
            }
        };
        this.callback = callback;
    }

    public void setCallback(ActionCallback2<ActionInfo, Response> callback) {
        this.callback = callback;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public ActionCallback2<ActionInfo, Response> getCallback() {
        return callback;
    }

    public ActionContext<ActionInfo> getActionContext() {
        return actionContext;
    }

    public abstract void onDispatch(StackTraceElement[] caller);

    public void beforeDispatch(StackTraceElement[] caller) {
    }

    /**
     * Runs on the main thread through the post in startTask; the pending check skips dispatch when
     * a result such as a stop or timeout was accepted before this post ran.
     */
    public final void dispatchStack(StackTraceElement[] caller) {
        if (!isPending()) {
            return;
        }

        beforeDispatch(caller);
        onDispatch(caller);
    }

    public boolean isPending() {
        return this.resultCode == 0 && timer != null;
    }

    /**
     * Called after each accepted result as well as by callers. The posted code 3 is rejected
     * quietly when a result already exists, because tryAcceptResult logs repeats only for codes
     * other than 3, and the callback is then nulled so no later result reaches it.
     */
    public void cancelTask() {
        if (timer != null) timer.cancel();

        final StackTraceElement[] caller = DebugLog.currentStackTrace();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            ActionTask.this.tryAcceptResult(3, caller);
            callback = null;
        });
    }

    /**
     * The timer guard makes a second call do nothing; with the default timeout of 0 no timeout is
     * scheduled at all.
     */
    public synchronized void startTask() {
        if (timer != null) return;
        timer = new Timer(true);
        long timeout = getTimeout();
        if (timeout > 0) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread; postResult moves the timeout onto the main thread,
                    // where it loses if any other result was accepted first.
                    ActionTask.this.postResult(4, (ActionResponse<Response>) null);
                }
            }, timeout);
        }
        // The stack is captured on the calling thread, so logs point to who started the task
        // rather than to the main-loop post.
        final StackTraceElement[] caller = DebugLog.currentStackTrace();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            ActionTask.this.dispatchStack(caller);
        });
    }

    public void stopTask() {
        postResult(3, (ActionResponse<Response>) null);
    }

    public void failWith(Throwable e) {
        final StackTraceElement[] caller = DebugLog.currentStackTrace();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            handleThrowable(e, caller);
        });
    }

    public void succeedWith(Response response) {
        postResult(1, (ActionResponse<Response>)
                new SuccessResponse<Response>(response));
    }

    /**
     * May be called from any thread; the result is applied later on the main thread, so
     * getResultCode can still return 0 right after this returns.
     */
    public void postResult(int resultCode, ActionResponse<Response> actionResponse) {
        final StackTraceElement[] caller = DebugLog.currentStackTrace();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> handleResult(resultCode, actionResponse, caller));
    }

    public final void handleResult(int resultCode, ActionResponse<Response> actionResponse, StackTraceElement[] caller) {
        if (!tryAcceptResult(resultCode, caller)) {
            return;
        }

        String value;
        if (actionResponse != null) {
            // Error-level results serialize the response with toJsonSafe, while quieter levels use
            // describe.
            if (toLogLevel(resultCode) == 5) {
                value = "response = " + DebugLog.toJsonSafe(actionResponse.getResponse());
            } else {
                value = "response = " + DebugLog.describe(actionResponse.getResponse());
            }
        } else {
            value = "response = null";
        }

        logResult(resultCode, actionResponse, "actionResult = " + resultCode + " (" + resultName(resultCode) + ")", value, caller);

        if (timer != null) timer.cancel();
        // onFinished always comes before onResult.
        if (callback != null) {
            callback.onFinished(actionContext);
            callback.onResult(actionContext, actionResponse, resultCode);
        }
        cancelTask();
    }

    public String getName2() {
        String className = getClass().getName();
        // lastIndexOf gives -1 for a name with no dot, so the whole name is kept;
        // "unnamed.FooTask" gives "FooTask", and a nested class keeps its "Outer$Inner" form.
        int startIndex = className.lastIndexOf(".") + 1;
        return className.substring(startIndex);
    }

    // 可以针对每个动作定制域值
    public long getTimeout() {
        return 0L;
    }

    public String resultName(int actionResult) {
        switch (actionResult) {
            case 1:
                return "RESULT_ACTION_SUCCESS";
            case 2:
                return "RESULT_ACTION_FAIL";
            case 3:
                return "RESULT_ACTION_STOPTED";
            case 4:
                return "RESULT_ACTION_TIMEOUT";
            case 0:
                return "RESULT_NON";
            default:
                return "";
        }
    }

    public void logResult(int resultCode,
                             ActionResponse<Response> actionResponse,
                             String resultSummary, String value, StackTraceElement[] caller) {
        String tag = getTag();
        int logLevel = toLogLevel(resultCode);

        String actionInfo = this.actionContext.getActionInfo().toString();

        // Level 5 splits the output: the action info goes to the plain append log and the summary
        // goes to the error log along with the captured caller stack.
        if (logLevel == 5) {
            DebugLog.logAppend(tag, getName2() + ", actionInfo = " + DebugLog.truncate(actionInfo));
            DebugLog.logErrorWithStack(getName2() + ", " + resultSummary + " " + DebugLog.truncate(value), caller);
        } else {
            final String logInfo = getName2() + ", " + resultSummary + ", actionInfo = " + DebugLog.truncate(actionInfo) + "\n, " + DebugLog.truncate(value);
            switch (logLevel) {
                case 1:
                    DebugLog.logVerbose(DebugLog.formatTag(tag) + logInfo);
                    break;
                case 2:
                    DebugLog.logAppend(tag, logInfo);
                    break;
                case 3:
                    DebugLog.logAppendInfo(tag, logInfo);
                    break;
                case 4:
                    DebugLog.logWarning(logInfo);
                    break;
                // A level outside 1 to 5, returned by an override of toLogLevel, is reported as an
                // invalid precondition instead of being logged.
                default:
                    DebugLog.logInvalidPrecondition();
                    break;
            }
        }
    }

    public abstract String getTag();

    // 可以针对每个动作定制 log 级别
    public int toLogLevel(int resultCode) {
        // With this default only success (1) logs at level 2; fail, stop, timeout and any other
        // code log as errors.
        switch (resultCode) {
            case 1:
                return 2;
            default:
                return 5;
        }
    }

    public final void handleThrowable(Throwable throwable, StackTraceElement[] caller) {
        // Failures always use code 2, so a throwable that arrives after a timeout or success is
        // ignored and only logged as a repeat.
        if (!tryAcceptResult(2, caller)) {
            return;
        }

        logThrowable(throwable,
                "throwable = " + throwable.getMessage(),
                caller);

        if (timer != null) timer.cancel();
        if (callback != null) {
            callback.onFinished(actionContext);
            callback.onError(actionContext, throwable);
        }

        cancelTask();
    }

    /**
     * The returned value is used by logThrowable as a log level, with 5 taking the error path.
     */
    public int throwableResultCode(Throwable throwable) {
        return 5;
    }

    public void logThrowable(Throwable throwable, String errVal, StackTraceElement[] caller) {
        String tag = getTag();
        int logLevel = throwableResultCode(throwable);

        String actionInfo = this.actionContext.getActionInfo().toString();

        if (logLevel == 5) {
            DebugLog.logAppend(tag, getName2() + ", actionInfo = " + DebugLog.truncate(actionInfo));
            DebugLog.logErrorWithStack(getName2() + ", " + "(Throwable) " + DebugLog.truncate(errVal), caller);
        } else {
            final String logInfo = getName2() + ", actionInfo = " + DebugLog.truncate(actionInfo) + "\n, " + "(Throwable) " + DebugLog.truncate(errVal);

            switch (logLevel) {
                case 1:
                    DebugLog.logVerbose(DebugLog.formatTag(tag) + logInfo);
                    break;
                case 2:
                    DebugLog.logAppend(tag, logInfo);
                    break;
                case 3:
                    DebugLog.logAppendInfo(tag, logInfo);
                    break;
                case 4:
                    DebugLog.logWarning(logInfo);
                    break;
                default:
                    DebugLog.logInvalidPrecondition();
                    break;
            }
        }
    }

    /**
     * Code 0 is never accepted and the first accepted code is final; for example a success (1)
     * followed by a timeout (4) keeps 1 and logs a repeat for the 4.
     */
    public final synchronized boolean tryAcceptResult(int resultCode, StackTraceElement[] caller) {
        if (resultCode == 0 || this.resultCode != 0) {
            if (resultCode != 3) {
                DebugLog.logWithStackElements("Repeat set action result, value = " + resultCode, caller);
            }

            return false;
        } else {
            this.resultCode = resultCode;
            return true;
        }
    }

    public static Object identity(Object v) { return v; }
}
