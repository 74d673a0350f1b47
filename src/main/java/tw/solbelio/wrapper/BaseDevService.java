/*
 * Keeps process-wide login and push-binding state in a lazily created singleton, and defines the
 * action types that need a logged-in, connected P2P session before they run. A device action's
 * onDispatch calls startCheckLogin. That call answers at once when already connected with a cached
 * login. Otherwise enqueueLogin queues the caller, so only one LoginAndConnectP2PService runs at a
 * time and its events reach every waiting caller. The service reuses a cached successful login or
 * logs in over HTTP through LoginResultObserver, then connects the P2P handler. P2P actions count
 * consecutive results 4 or 9998 per device, or globally, and clear the cached login when the count
 * passes two. Push binding is throttled by a bound flag, a five-minute window and an in-progress
 * flag.
 */
package tw.solbelio.wrapper;

import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.solbelio.wrapper.action.GroupActionWithoutTimeout;

import unnamed.ActionCallback;
import unnamed.ActionContext;
import unnamed.ActionResponse;
import unnamed.ActionStateBase;
import unnamed.ActionStateResponse;
import unnamed.ActionTask;
import unnamed.AlarmEventHandler;
import unnamed.DebugLog;
import unnamed.DeviceKeyed;
import unnamed.HttpCallback;
import unnamed.SuccessResponse;

public class BaseDevService {
    public static final String TAG = AlarmEventHandler.TAG;
    /**
     * Time of the last push bind that returned error code "0"; it is set only in bindThirdPush's
     * onNext and read there to enforce the five-minute window on forced binds.
     */
    public Date lastBindTime;
    /**
     * True only after a successful bind; bindThirdPush sets it false at the start of every attempt
     * it actually sends, and clearThirdPushBound resets it.
     */
    public boolean thirdPushBound;
    /**
     * Set when a bind request is sent and reset in both onNext and onError, so at most one bind
     * request is outstanding from this instance.
     */
    public boolean bindInProgress = false;
    /**
     * Consecutive-failure counters for P2P actions keyed by device id string; the whole map is
     * cleared after a successful P2P connect and whenever any counter falls back to 0.
     */
    public Map<String, Integer> deviceRetryCounts = new HashMap<>();

    public Map<String, Integer> getDeviceRetryCounts() {
        return deviceRetryCounts;
    }

    /**
     * Runs one login-plus-connect sequence; its callback gets state changes (logging in, then
     * connecting) and finally the LoginResult or a failure.
     */
    public static final class LoginAndConnectP2PService extends GroupActionWithoutTimeout<
            WrapperHttpSend.SessionInfo, LoginAndConnectP2PService.LoginState, LoginResult> {

        public static abstract class LoginCallback extends ActionCallback<
                WrapperHttpSend.SessionInfo,
                LoginAndConnectP2PService.LoginState,
                LoginResult>{
        }
        /**
         * State values sent through setStateAsync: loggingInState (2) when the HTTP login starts,
         * connectedState (4) just before the P2P connection is requested.
         */
        public static class LoginState extends ActionStateBase {
            public static int loggingInState = 2;
            public static int connectedState = 4;
            public LoginState(int value) {
                super(value);
            }
        }

        public LoginAndConnectP2PService(WrapperHttpSend.SessionInfo session, LoginCallback callback) {
            super(session, callback);
        }
        /**
         * A cached login with error code "0" skips HTTP and goes straight to connectAndFinish with
         * disconnectFirst true; otherwise any live P2P connection is dropped before a new HTTP
         * login is requested.
         */
        @Override
        public void onDispatch(StackTraceElement[] stackTraceElements) {
            LoginResult loginResult = WrapperHttpSend.getInstance().getLoginResult();

            if(loginResult != null && loginResult.getError_code().equals("0")) {
                connectAndFinish(loginResult, true);
            } else {
                if(BaseDevService.getInstance().isConnected()) {
                    WrapperP2PHandler.getInstance().disconnect();
                }
                requestLogin();
            }
        }

        /**
         * The login outcome comes back through LoginResultObserver, which either posts a failure
         * result or calls connectAndFinish with disconnectFirst false.
         */
        public final void requestLogin() {
            WrapperHttpSend.getInstance().thirdLogin(new LoginResultObserver(this));
        }
        /**
         * Returns null when there is no session, so a caller must check before starting the task.
         */
        public static LoginAndConnectP2PService create(LoginCallback callback) {
            WrapperHttpSend.SessionInfo session = WrapperHttpSend.getInstance().getSession();
            if(session == null) {
                return null;
            }

            return new LoginAndConnectP2PService(session, callback);
        }

        /**
         * Codes that the HTTP layer has text for are named with that text; every other code falls
         * back to the base naming.
         */
        @Override
        public String resultName(int result) {
            String message = WrapperHttpSend.HttpAction.errorMessage(result);
            if(message != null) {
                return message;
            }

            return super.resultName(result);
        }

        /**
         * A null login ends the action with result 2. Otherwise the P2P connect callback decides:
         * state 1 is success and finishes with the same LoginResult, any other state ends with 2
         * like a failed login, and an exception fails the action.
         */
        public final void connectAndFinish(LoginResult loginResult, boolean disconnectFirst) {
            if(loginResult == null) {
                postResult(2, null);
                return;
            }

            setStateAsync(new LoginState(LoginState.connectedState));
            WrapperP2PHandler.getInstance().connectP2PService(
                    loginResult,
                    disconnectFirst,
                    new WrapperP2PHandler.P2PAction.ActionCallback<LoginResult, Void>() {
                @Override
                public void onResult(
                        ActionContext<LoginResult> context,
                        ActionResponse<Void> result,
                        int state) {
                    if(state != 1) {
                        postResult(2, null);
                    } else {
                        // A fresh connection resets all per-device failure counting before the
                        // waiting callers are told of success.
                        BaseDevService.getInstance().getDeviceRetryCounts().clear();
                        LoginAndConnectP2PService.this.succeedWith(loginResult);
                    }
                }

                @Override
                public void onError(
                        ActionContext<LoginResult> context,
                        Throwable throwable) {
                    failWith(throwable);
                }
            });
        }
    }

    /**
     * Lazily created on first getInstance; releaseResource sets it to null, so the next call
     * builds a new instance with the bound flag, bind time and retry counters reset.
     */
    public static BaseDevService instance;
    public static BaseDevService getInstance() {
        if(instance == null) {
            instance = new BaseDevService();
        }
        return instance;
    }

    /**
     * Failure counter for P2P actions whose action info is not DeviceKeyed; per-device counts live
     * in deviceRetryCounts instead.
     */
    public int retryCount;
    /**
     * Static, so it is shared by every instance and survives releaseResource; it also serves as
     * the lock for all login fan-out below.
     */
    public static final List<LoginAndConnectP2PService.LoginCallback> pendingCallbacks =
            new ArrayList<>();
    public boolean isConnected() {
        return WrapperP2PHandler.getInstance().isConnected();
    }
    public void disconnect() {
        WrapperP2PHandler.getInstance().disconnect();
    }
    public void clearThirdPushBound() {
        thirdPushBound = false;
    }
    public boolean isThirdPushBound() {
        return thirdPushBound;
    }

    /**
     * Example: caller A is added (size 1) and starts the login; caller B arrives before it ends
     * (size 2) and only waits. The wrapper callback then forwards every event to both A and B.
     */
    public void enqueueLogin(LoginAndConnectP2PService.LoginCallback callback) {
        // Only the first caller starts a login; later callers wait for its result.
        synchronized (pendingCallbacks) {
            pendingCallbacks.add(callback);
            if(pendingCallbacks.size() > 1) {
                DebugLog.logVerbose("Please wait while logging in, size = " + pendingCallbacks.size());
                return;
            }
        }

        ActionTask loginTask = LoginAndConnectP2PService.create(
                new LoginAndConnectP2PService.LoginCallback()
                {
                    // Progress events go to every waiting caller without removing anyone; the size
                    // checks only log when there is more than one waiter or none.
                    @Override
                    public void onStateChanged(ActionContext<WrapperHttpSend.SessionInfo> context, ActionStateResponse<LoginAndConnectP2PService.LoginState> response)
                    {
                        super.onStateChanged(context, response);
                        synchronized(pendingCallbacks) {
                            if(pendingCallbacks.size() > 1) {
                                DebugLog.logAppendError(TAG, "More then one callback, size = " + pendingCallbacks.size());
                            } else if(pendingCallbacks.size() <= 0) {
                                DebugLog.logInvalidPrecondition();
                            }
                            for(LoginAndConnectP2PService.LoginCallback callback : pendingCallbacks) {
                                if(callback == null) {
                                    continue;
                                }
                                callback.onStateChanged(context, response);
                            }
                        }
                    }
                    @Override
                    public void onStart(ActionContext<WrapperHttpSend.SessionInfo> context)
                    {
                        super.onStart(context);
                        synchronized(pendingCallbacks) {
                            if(pendingCallbacks.size() > 1) {
                                DebugLog.logAppendError(TAG, "More then one callback, size = " + pendingCallbacks.size());
                            } else if(pendingCallbacks.size() <= 0) {
                                DebugLog.logInvalidPrecondition();
                            }
                            for(LoginAndConnectP2PService.LoginCallback callback : pendingCallbacks) {
                                if(callback == null) {
                                    continue;
                                }
                                callback.onStart(context);
                            }
                        }
                    }
                    @Override
                    public void onResult(
                            ActionContext<WrapperHttpSend.SessionInfo> context,
                            ActionResponse<LoginResult> response,
                            int result)
                    {
                        synchronized(pendingCallbacks) {
                            if(pendingCallbacks.size() > 1) {
                                DebugLog.logAppendError(TAG, "More then one callback, size = " + pendingCallbacks.size());
                            } else if(pendingCallbacks.size() <= 0) {
                                DebugLog.logInvalidPrecondition();
                            }
                            // Clearing before delivery, while the lock is still held, lets the next
                            // enqueueLogin start a new login. A caller added during delivery starts
                            // its own login instead of waiting in a list that will never be served.
                            List<LoginAndConnectP2PService.LoginCallback> callbacks =
                                    new ArrayList<>(pendingCallbacks);
                            pendingCallbacks.clear();
                            // Delivery still happens under the lock; Java monitors are reentrant,
                            // so a callback that calls enqueueLogin on the same thread does not
                            // block.
                            for(LoginAndConnectP2PService.LoginCallback callback : callbacks) {
                                if(callback == null) {
                                    continue;
                                }
                                callback.onResult(context, response, result);
                            }
                        }
                    }
                    @Override
                    public void onError(
                            ActionContext<WrapperHttpSend.SessionInfo> context,
                            Throwable throwable)
                    {
                        // Ends the shared login the same way as onResult: the queue is copied and
                        // cleared before each waiter gets the error.
                        synchronized(pendingCallbacks) {
                            if(pendingCallbacks.size() > 1) {
                                DebugLog.logAppendError(TAG, "More then one callback, size = " + pendingCallbacks.size());
                            } else if(pendingCallbacks.size() <= 0) {
                                DebugLog.logInvalidPrecondition();
                            }
                            List<LoginAndConnectP2PService.LoginCallback> callbacks =
                                    new ArrayList<>(pendingCallbacks);
                            pendingCallbacks.clear();
                            for(LoginAndConnectP2PService.LoginCallback callback : callbacks) {
                                if(callback == null) {
                                    continue;
                                }
                                callback.onError(context, throwable);
                            }
                        }
                    }
                });

        if(loginTask == null) {
            return;
        }

        loginTask.startTask();
    }

    /**
     * A new push alias replaces the one the doorbell service has, so it is bound again at once.
     */
    public void onAliasChanged() {
        bindThirdPush(true, null);
    }

    /**
     * The static pendingCallbacks list is not touched here, so callers queued for a running login
     * still get its result.
     */
    public void releaseResource() {
        DebugLog.logAppendError(TAG, "releaseResource");
        instance = null;
    }
    /**
     * Without a session the method returns and the callback is never called. It first requests a
     * non-forced push bind, which does nothing when already bound. When connected with a cached
     * login it answers synchronously with result 1 and a context whose getAction is null;
     * otherwise the callback joins the shared login queue.
     */
    public void startCheckLogin(final LoginAndConnectP2PService.LoginCallback callback) {
        final WrapperHttpSend.SessionInfo session = WrapperHttpSend.getInstance().getSession();
        if(session == null) {
            return;
        }

        bindThirdPush(false, null);
        LoginResult loginResult = WrapperHttpSend.getInstance().getLoginResult();
        if(isConnected() && loginResult != null) {
            callback.onResult(new ActionContext<WrapperHttpSend.SessionInfo>() {
                @Override
                public WrapperHttpSend.SessionInfo getActionInfo() {
                    return session;
                }
                @Override
                public String getName() {
                    return "startCheckLoginAndConnectP2PService";
                }
                @Override
                public ActionTask getAction() {
                    return null;
                }
            },
            new SuccessResponse<LoginResult>(loginResult),
            1);
        } else {
            enqueueLogin(callback);
        }
    }

    /**
     * Returns false when nothing is sent: already bound and not forced, forced but within five
     * minutes of the last success, no config, or neither alias nor token. Example: bound, forced,
     * last success 3 minutes ago gives 180000 < 300000, so false; after 6 minutes a new bind is
     * sent. Returns true when a request is sent or one is already running.
     */
    public boolean bindThirdPush(boolean force, final HttpCallback<HttpResult> callback) {
        if(thirdPushBound) {
            if(!force) {
                return false;
            } else if(lastBindTime != null) {
                Date now = new Date();
                // Do not bind again within 5 minutes.
                if(now.getTime() - lastBindTime.getTime() < 5 * 60 * 1000) {
                    return false;
                }
            }
        }
        WrapperHttpSend.ThirdPushConfig config = WrapperHttpSend.getInstance().getConfig();
        if(config == null) {
            DebugLog.logInvalidPrecondition();
            return false;
        } else if(config.getAlias() == null && config.getToken() == null) {
            DebugLog.logError("Invalid token");
            return false;
        }
        // The flag stays false until onNext confirms success, so a failed rebind leaves the
        // service reported as unbound.
        thirdPushBound = false;
        // A request already running makes this return true without sending another, and the
        // callback passed in this call is then never invoked.
        if(bindInProgress) {
            return true;
        }
        bindInProgress = true;

        final WrapperHttpSend.ThirdPushConfig config2 = config;
        WrapperHttpSend.getInstance().bindThirdPush(new HttpCallback<HttpResult>() {
            @Override
            public void onStart() {
                DebugLog.logAppend(TAG, "startBindThirdPush");
                // Only the first ten characters of the alias or token are logged.
                if(config2.getAlias() != null) {
                    DebugLog.logWithStack("FCM token = " + config2.getAlias().substring(0, 10) + "....");
                } else if(config2.getToken() != null) {
                    DebugLog.logWithStack("Jpush token = " + config2.getToken().substring(0, 10) + "....");
                } else {
                    DebugLog.logInvalidPrecondition();
                }
                if(callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onNext(HttpResult httpResult) {
                // Only error code "0" counts as bound and records the bind time; any other code is
                // logged and leaves the flag false.
                bindInProgress = false;
                if(httpResult.getError_code().equals("0")) {
                    DebugLog.logAppendError(TAG, "startBindThirdPush, onNext =" + DebugLog.describe(httpResult));
                    thirdPushBound = true;
                    lastBindTime = new Date();
                } else {
                    DebugLog.logError("startBindThirdPush, onNext =" + DebugLog.toJsonSafe(httpResult));
                }
                if(callback != null) {
                    callback.onNext(httpResult);
                }
            }

            @Override
            public void onError(String s, Throwable throwable) {
                // Clearing the in-progress flag lets the next call send again; the bound flag
                // stays false.
                bindInProgress = false;
                DebugLog.logError(throwable.toString());
                if(callback != null) {
                    callback.onError(s, throwable);
                }
            }
        });
        return true;
    }

    /**
     * Base for actions that need a logged-in connection: onDispatch runs startCheckLogin, and only
     * on success does the subclass's onLogin run with the LoginResult.
     */
    public static abstract class RaltaRaGroupAction<ActionInfo, ActionState, Response> extends
            GroupActionWithoutTimeout<ActionInfo, ActionState, Response> {

        public static abstract class GroupCallback<ActionInfo, ActionState, Response> extends
                ActionCallback<ActionInfo, ActionState, Response> {
        }

        public RaltaRaGroupAction(ActionInfo actionInfo, ActionCallback<ActionInfo, ActionState, Response> callback) {
            super(actionInfo, callback);
        }

        /**
         * Lookup order is P2P ack codes, stream-connect ack codes, HTTP codes, then the base name;
         * the first table with text for the code wins.
         */
        @Override
        public String resultName(int result) {
            String message = WrapperP2PHandler.P2PAction.getAckErrorMessage(result);
            if(message != null) {
                return message;
            }
            message = WrapperP2PHandler.P2PViewStreamConnect.getAckErrorMessage(result);
            if(message != null) {
                return message;
            }
            message = WrapperHttpSend.HttpAction.errorMessage(result);
            if(message != null) {
                return message;
            }

            return super.resultName(result);
        }

        @Override
        public int toLogLevel(int logLevel) {
            // Level 3 is reported as 2; all other levels use the base mapping.
            if(logLevel == 3) {
                return 2;
            }
            return super.toLogLevel(logLevel);
        }

        @Override
        public final void onDispatch(StackTraceElement[] stackTraceElements) {
            BaseDevService.getInstance().startCheckLogin(
                    new LoginAndConnectP2PService.LoginCallback() {
                        @Override
                        public void onResult(
                                ActionContext<WrapperHttpSend.SessionInfo> context,
                                ActionResponse<LoginResult> response,
                                int result) {
                            // A login outcome that arrives once this action is no longer pending
                            // is dropped, so the action is not finished twice.
                            if(!RaltaRaGroupAction.this.isPending()) {
                                return;
                            }
                            // A login result other than 1 becomes this action's result unchanged,
                            // with no response.
                            if(result != 1) {
                                RaltaRaGroupAction.this.postResult(result, (ActionResponse)null);
                                return;
                            }

                            if(response == null) {
                                DebugLog.logInvalidPrecondition();
                                return;
                            }
                            RaltaRaGroupAction.this.onLogin(response.getResponse());
                        }

                        @Override
                        public void onError(
                                ActionContext<WrapperHttpSend.SessionInfo> context,
                                Throwable throwable) {
                            RaltaRaGroupAction.this.failWith(throwable);
                        }
                    }
            );
        }

        /**
         * For DeviceKeyed action info the device id is put in front in brackets, as in "[id]
         * name"; other names are left as the base gives them.
         */
        @Override
        public String getName2() {
            ActionContext<ActionInfo> context = getActionContext();
            ActionInfo info = context.getActionInfo();
            if(info instanceof DeviceKeyed) {
                return "[" + ((DeviceKeyed) info).getDeviceId().getId() + "] " + super.getName2();
            }
            return super.getName2();
        }

        /**
         * Called only after login and connection succeed, with the cached or freshly obtained
         * LoginResult.
         */
        public abstract void onLogin(LoginResult loginResult);

        /**
         * Turns a result code of the step into the code this action reports; subclasses remap
         * the codes that mean something else for them.
         */
        public int mapErrorCode(int errorCode) {
            return errorCode;
        }
    }

    /**
     * Adds failure counting to result logging so that repeated results 4 or 9998 lead to the
     * cached login being cleared.
     */
    public static abstract class RaltaRaP2PAction<ActionInfo, ActionState, Response>
            extends RaltaRaGroupAction<ActionInfo, ActionState, Response> {

        public RaltaRaP2PAction(ActionInfo actionInfo, ActionCallback<ActionInfo, ActionState, Response> callback) {
            super(actionInfo, callback);
        }

        /**
         * After base logging, the counter for this action's device is advanced, or the global one
         * when the info is not DeviceKeyed. Example: device X logs 4 then 9998, giving counts 1
         * then 2; a third 4 gives 3, which clears the login and returns 0. Any count of 0 then
         * resets every device's counter and the global one, so one success anywhere resets all.
         */
        @Override
        public void logResult(
                int state,
                ActionResponse<Response> response,
                String description,
                String result,
                StackTraceElement[] stackTraceElements)
        {
            super.logResult(state, response, description, result, stackTraceElements);

            Integer retryCount = null;
            if(this.actionContext.getActionInfo() instanceof DeviceKeyed) {
                String deviceId = ((DeviceKeyed)this.actionContext.getActionInfo()).getDeviceId().getId();
                Integer previous = BaseDevService.getInstance().getDeviceRetryCounts().get(deviceId);
                if (previous == null) {
                    previous = Integer.valueOf(0);
                }
                retryCount = nextRetryCount(previous.intValue(), state);
                BaseDevService.getInstance().getDeviceRetryCounts().put(deviceId, retryCount);
            } else {
                retryCount = nextRetryCount(
                        BaseDevService.getInstance().retryCount, state);
                BaseDevService.getInstance().retryCount = retryCount;
            }

            if(retryCount <= 0) {
                BaseDevService.getInstance().getDeviceRetryCounts().clear();
                BaseDevService.getInstance().retryCount = 0;
            }
        }

        // Results 4 and 9998 are counted; after more than two in a row the cached login is cleared.
        public final int nextRetryCount(int previous, int result) {
            if(result == 4 || result == 9998) {
                int next = previous + 1;
                // With previous 2 the next value is 3, so the cached login is cleared through
                // clearLoginResult and counting restarts at 0.
                if(next > 2) {
                    WrapperHttpSend.getInstance().clearLoginResult();
                    return 0;
                }
                return next;
            }
            return 0;
        }
    }

    public static LoginResult passThrough(LoginResult loginResult) {
        return loginResult;
    }
}
