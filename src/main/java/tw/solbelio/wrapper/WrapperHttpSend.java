/*
 * Wraps HttpSend calls for third-party login, push binding, app exit, and device add and delete,
 * and keeps the session ID, push settings and login result those calls rely on. Session and config
 * live in static fields set by initSession and cleared by clearSession, while the login result,
 * its callback and the last send time live on the singleton. Login, push and exit requests are
 * posted to the main thread through a Handler. Device add and delete run as HttpAction subclasses,
 * which map each HttpResult to a result code in handleResult. initSession must run first: until
 * then getSession and getConfig return null, and login and push binding return without sending.
 */
package tw.solbelio.wrapper;

import android.os.Handler;
import android.os.Looper;

import com.cydara.entity.DeviceSync;
import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginResult;
import com.cydara.entity.OptionDeviceResult;
import com.p2p.core.P2PSpecial.HttpSend;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import tw.lanmeto.action.ActionWithStartCallback;

import unnamed.ActionListener;
import unnamed.AlarmEventHandler;
import unnamed.AddDeviceRequest;
import unnamed.DebugLog;
import unnamed.DeviceIdentifier;
import unnamed.DeviceKeyed;
import unnamed.DeviceSyncBuilder;
import unnamed.ExitApplicationCallback;
import unnamed.HttpCallback;
import unnamed.HttpErrorResponse;
import unnamed.HttpSuccessResponse;
import unnamed.LoginRetryObserver;
import unnamed.RequestParams;

public final class WrapperHttpSend {
    /**
     * Tag used by the tagged log calls in this class and returned by HttpAction.getTag.
     */
    public static final String logTag = AlarmEventHandler.TAG;
    public static WrapperHttpSend instance;

    public static WrapperHttpSend getInstance() {
        if (instance == null) {
            instance = new WrapperHttpSend();
        }
        return instance;
    }

    public static String getTag() {
        return logTag;
    }

    /**
     * Static, so it is shared by every instance and kept across releaseInstance until clearSession
     * runs.
     */
    public static SessionInfo session;
    public static ThirdPushConfig config;

    public ThirdPushConfig getConfig() {
        if (config == null) {
            DebugLog.logError("WrapperHttpSend not yet init.");
        }
        return config;
    }

    /**
     * The config is always replaced. The session and login result are reset only when the session
     * ID changes: calling twice with the same ID keeps the earlier login result, while a new ID
     * creates a new SessionInfo and clears the login result.
     */
    public void initSession(String sessionId, ThirdPushConfig config) {
        WrapperHttpSend.config = config;

        if (WrapperHttpSend.session == null || !WrapperHttpSend.session.getSessionId().equals(sessionId)) {
            WrapperHttpSend.session = new SessionInfo(sessionId);
            loginResult = null;
        }
    }

    public SessionInfo getSession() {
        if (session == null) {
            DebugLog.logError("WrapperHttpSend not yet init.");
        }
        return session;
    }

    public boolean hasSession() {
        return session != null;
    }

    public void exitApp() {
        exitApplication(null);
    }

    /**
     * Clears only the static session and config; the login result on the instance is left as it
     * is.
     */
    public void clearSession() {
        config = null;
        session = null;
    }

    /**
     * Drops the singleton only; the static session and config stay set.
     */
    public void releaseInstance() {
        DebugLog.logAppendError(logTag, "releaseResource");
        instance = null;
    }

    /**
     * Time of the latest third-party login request, stamped by thirdLogin.
     */
    public Date lastSendTime;
    public LoginResult loginResult;
    public LoginCallback loginCallback;

    public LoginResult getLoginResult() {
        if (loginResult == null) {
            DebugLog.logVerbose("Not yet Login RaltaRa Service.");
        }
        return loginResult;
    }

    /**
     * Static setter that returns the stored value, so a caller can assign and use it in one
     * expression.
     */
    public static LoginResult setLoginResult(WrapperHttpSend send, LoginResult result) {
        send.loginResult = result;
        return result;
    }

    public static LoginCallback getLoginCallback(WrapperHttpSend send) {
        return send.loginCallback;
    }

    public void clearLoginResult() {
        loginResult = null;
    }

    public void setLastSendTime(Date lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    public Date getLastSendTime() {
        return lastSendTime;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public static RequestParams createRequest(LoginResult result, DeviceIdentifier deviceIdentifier, String password, String nameSuffix) {
        return buildRequest(result, deviceIdentifier, password, nameSuffix);
    }

    /**
     * Fills a RequestParams for adding a device. The device password goes into both password
     * fields, the name is the suffix with a leading dash, and the timestamp is whole seconds since
     * the epoch. For example, suffix "A" at 12345 ms gives name "-A" and timestamp "12".
     */
    public static RequestParams buildRequest(LoginResult result, DeviceIdentifier deviceIdentifier, String password, String nameSuffix) {
        RequestParams params = new RequestParams();
        params.deviceId = deviceIdentifier.getId();
        params.password = password;
        params.name = "-" + nameSuffix;
        params.userPassword = password;
        String userID = result.getUserID();
        params.setType(271);
        params.userId = userID;
        params.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000L));
        return params;
    }

    /**
     * Runs on the main thread through a Handler and returns without calling back when there is no
     * session. Otherwise it stamps lastSendTime and sends the third-party login with the session
     * ID. The reply is logged under "startThirdLogin" and then handed to a LoginRetryObserver
     * built from this object, the caller's callback and the session used.
     */
    public void thirdLogin(final HttpCallback<LoginResult> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    SessionInfo sessionInfo = getSession();
                    if (sessionInfo == null) {
                        return;
                    }
                    getInstance().setLastSendTime(new Date());
                    HttpSend.getInstance().ThirdLogin("3", sessionInfo.getSessionId(), "", "", "0", "2", "", new LoggingCallback<>("startThirdLogin", new LoginRetryObserver(WrapperHttpSend.this, callback, sessionInfo)));
                } catch (UnsupportedEncodingException e) {
                    DebugLog.logError(e.toString());
                } catch (NoSuchAlgorithmException e) {
                    DebugLog.logError(e.toString());
                }
            }
        });
    }

    /**
     * Push settings sent by bindThirdPush.
     */
    public static class ThirdPushConfig {
        public int pushType;
        public String alias;
        public String token;
        public boolean enabled;

        public ThirdPushConfig(boolean enabled, int pushType, String token, String alias) {
            this.enabled = enabled;
            this.pushType = pushType;
            this.token = token;
            this.alias = alias;
        }

        public int getPushType() {
            return pushType;
        }

        public String getAlias() {
            return alias;
        }

        public String getToken() {
            return token;
        }

        public boolean getEnabled() {
            return enabled;
        }

        /**
         * Changing the alias notifies BaseDevService through onAliasChanged; changing the token
         * notifies no one.
         */
        public void setAlias(String alias) {
            this.alias = alias;
            BaseDevService.getInstance().onAliasChanged();
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    public interface LoginCallback {
        void onLoginResult(LoginResult result);
    }

    public static class SessionInfo {
        public String sessionId;

        public SessionInfo(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getSessionId() {
            return sessionId;
        }
    }

    /**
     * Base for the device HTTP actions. handleResult turns the server's HttpResult into a result
     * code, and no timeout is scheduled.
     */
    public static abstract class HttpAction<ActionInfo, Result> extends ActionWithStartCallback<ActionInfo, Result> {
        public static abstract class HttpActionListener<ActionInfo, Result> extends ActionListener<ActionInfo, Result> {

        }

        public HttpAction(ActionInfo actionInfo, ActionListener<ActionInfo, Result> finishCallback) {
            // The same listener fills both listener parameters of ActionWithStartCallback.
            super(actionInfo, finishCallback, finishCallback);
        }

        /**
         * Maps a reply to a result code. Null gives 2, and error code "0" gives 1 with an
         * HttpSuccessResponse. Any other code is logged and posted as its numeric value with an
         * HttpErrorResponse, or as 2 if it is not a number. For example, "10905004" is posted as
         * 10905004, which resultName shows as "device already locked".
         */
        public void handleResult(HttpResult result) {
            if (result == null) {
                postResult(2, null);
                return;
            }

            if (result.getError_code().equals("0")) {
                postResult(1, new HttpSuccessResponse(result));
                return;
            }

            switch (result.getError_code()) {
            case "10902015":
                DebugLog.logError(getName2() + " Fail, login failed, please try again later, error = " + result.getError());
                break;

            case "10905001":
                DebugLog.logError(getName2() + " Fail, device already bind master, error = " + result.getError());
                break;

            case "10902012":
                DebugLog.logError(getName2() + " Fail, invalid device id (or invalid session need re-login?), error = " + result.getError());
                break;

            case "10905004":
                DebugLog.logError(getName2() + " Fail, device already locked, error = " + result.getError());
                break;

            default:
                DebugLog.logError(getName2() + " Fail, error code = " + result.getError_code() + ", error = " + result.getError());
                break;
            }
            int resultCode;
            try {
                resultCode = Integer.parseInt(result.getError_code());
            } catch (Exception e) {
                resultCode = 2;
            }
            postResult(resultCode, new HttpErrorResponse(result));
        }

        @Override
        public String getTag() {
            return logTag;
        }

        /**
         * Known server codes get their fixed text; any other code falls back to the base naming.
         */
        @Override
        public String resultName(int resultCode) {
            String name = errorMessage(resultCode);
            if (name != null) {
                return name;
            }
            return super.resultName(resultCode);
        }

        public static String errorMessage(int resultCode) {
            switch (resultCode) {
            case 10902012:
                return "invalid device id";
            case 10902015:
                return "login failed, please try again later";
            case 10905001:
                return "device already bind master";
            case 10905004:
                return "device already locked";
            default:
                return null;
            }
        }

        /**
         * Returns 0 and, together with the empty scheduleTimeout below, schedules no timeout for
         * HTTP actions here.
         */
        @Override
        public long getTimeout() {
            return 0;
        }


        public void scheduleTimeout() {
        }

        /**
         * Both converters return their argument unchanged.
         */
        public static Object toResponseObject(HttpResult response) {
            return response;
        }

        public static Object toErrorObject(HttpResult errorResult) {
            return errorResult;
        }
    }

    /**
     * Logs each callback event under logTag, prefixed by tag, and then forwards it when a delegate
     * is set. The type parameter named HttpResult stands for any reply type and hides the imported
     * entity class.
     */
    public static class LoggingCallback<HttpResult> implements HttpCallback<HttpResult> {
        public String tag;
        public HttpCallback<HttpResult> delegate;

        public LoggingCallback(String tag, HttpCallback<HttpResult> delegate) {
            this.tag = tag;
            this.delegate = delegate;
        }

        @Override
        public void onError(String state, Throwable error) {
            // Errors and replies are written through logAppendError, and starts through logAppend.
            DebugLog.logAppendError(logTag, tag + ", " + error.getMessage());
            if (delegate != null) {
                delegate.onError(state, error);
            }
        }

        @Override
        public void onNext(HttpResult response) {
            DebugLog.logAppendError(logTag, tag + ", " + response.toString());
            if (delegate != null) {
                delegate.onNext(response);
            }
        }

        @Override
        public void onStart() {
            DebugLog.logAppend(logTag, tag);
            if (delegate != null) {
                delegate.onStart();
            }
        }
    }

    /**
     * Sends the push config on the main thread. enabled becomes "1" or "0", and the push type is
     * sent as text along with the token and alias; the other arguments are null. Without a config
     * it returns, and the callback is never called.
     */
    public void bindThirdPush(final HttpCallback<HttpResult> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ThirdPushConfig thirdPushConfig = getConfig();
                if (thirdPushConfig == null) {
                    return;
                }

                DebugLog.logAppendError(logTag, "startBindThirdPush");
                HttpSend.getInstance()

                        .bindThirdPush(thirdPushConfig.getEnabled() ? "1" : "0", null, null, null, String.valueOf(thirdPushConfig.getPushType()), null, null, thirdPushConfig.getToken(),

                                thirdPushConfig.getAlias(), callback);
            }
        });
    }

    /**
     * Asks HttpSend on the main thread to exit the application. The reply goes to an
     * ExitApplicationCallback built from this object and the callback, which exitApp passes as
     * null.
     */
    public void exitApplication(final HttpCallback<Object> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HttpSend.getInstance().exit_application(new ExitApplicationCallback(WrapperHttpSend.this, callback));
            }
        });
    }

    /**
     * Adds a device using the login result and name suffix carried by the AddDeviceRequest.
     */
    public static class AddDevice extends HttpAction<AddDeviceRequest, OptionDeviceResult> {
        public AddDevice(AddDeviceRequest param, HttpActionListener<AddDeviceRequest, OptionDeviceResult> callback) {
            super(param, callback);
        }

        public static void startAddRequest(final AddDevice device) {
            device.postToMainThread();
        }

        @Override
        public void onDispatch(StackTraceElement[] invokerTrace) {
            // Builds the DeviceSync from the shared request fields plus the device key's password
            // and the login user's ID.
            LoginResult loginResult = getActionContext().getActionInfo().getLoginResult();
            String nameSuffix = getActionContext().getActionInfo().getNameSuffix();
            DeviceSync deviceSync = DeviceSyncBuilder.build(createRequest(loginResult, getActionContext().getActionInfo().getDeviceId(), getActionContext().getActionInfo().getDeviceKey().getPassword(), nameSuffix), loginResult.getUserID());

            // Errors fail the action, replies go through handleResult, and the start event calls
            // postToMainThread on this action.
            HttpSend.getInstance().addDevice(deviceSync, new HttpCallback<OptionDeviceResult>() {
                @Override
                public void onError(String state, Throwable error) {
                    failWith(error);
                }

                @Override
                public void onNext(OptionDeviceResult response) {
                    handleResult(response);
                }

                @Override
                public void onStart() {
                    startAddRequest(AddDevice.this);
                }
            });
        }
    }

    /**
     * Creates, starts and returns the action; its listener receives the start event and the
     * result.
     */
    public AddDevice sendAddDevice(AddDeviceRequest request, HttpAction.HttpActionListener<AddDeviceRequest, OptionDeviceResult> callback) {
        AddDevice action = new AddDevice(request, callback);
        action.startTask();
        return action;
    }

    public static class DeleteDevice extends HttpAction<DeviceKeyed, OptionDeviceResult> {
        public DeleteDevice(DeviceKeyed param, HttpActionListener<DeviceKeyed, OptionDeviceResult> callback) {
            super(param, callback);
        }

        public static void startDeleteRequest(final DeleteDevice device) {
            device.postToMainThread();
        }

        @Override
        public void onDispatch(StackTraceElement[] invokerTrace) {
            // Whole seconds since the epoch as text; for example, 12345 ms gives "12".
            String raltara_time = (new Date().getTime() / 1000) + "";

            // Only the device ID and the timestamp are sent; the device key's password is not used
            // here.
            HttpSend.getInstance().deleteDevice(
                    getActionContext().getActionInfo().getDeviceId().getId(),

                    raltara_time, new HttpCallback<OptionDeviceResult>() {
                        @Override
                        public void onError(String state, Throwable error) {
                            failWith(error);
                        }

                        @Override
                        public void onNext(OptionDeviceResult response) {
                            handleResult(response);
                        }

                        @Override
                        public void onStart() {
                            startDeleteRequest(DeleteDevice.this);
                        }
                    });
        }
    }

    /**
     * Creates, starts and returns the delete action; its listener receives the start event and the
     * result.
     */
    public DeleteDevice sendDeleteDevice(DeviceKeyed deviceKeyed, HttpAction.HttpActionListener<DeviceKeyed, OptionDeviceResult> callback) {
        DeleteDevice action = new DeleteDevice(deviceKeyed, callback);
        action.startTask();
        return action;
    }
}
