/*
 * Wraps the P2P library singleton in one process-wide handler that connects with login data, keeps
 * connection state, and turns each device command into an action object. A caller gets the handler
 * through getInstance and connects with connectP2PService, which runs ConnectP2PService and sets
 * connected on success. It then issues requests: their factory methods build a P2PAction subclass
 * and add it to the handler's ActionQueue, while call and playback streams are started directly.
 * Each action's onDispatch passes its parameters to a P2PHandler method, and result states are
 * named through the ack-code tables. The singleton holds the shared state: the current connect
 * action, the current stream action, the online and connected flags and the connect time;
 * disconnect closes the library session and drops the singleton, so the next getInstance starts
 * fresh.
 */
package tw.solbelio.wrapper;

import com.cydara.entity.LoginResult;
import com.p2p.core.P2PHandler;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tw.lanmeto.action.ActionWithStartCallback;

import unnamed.ActionContext;
import unnamed.ActionQueue;
import unnamed.ActionResponse;
import unnamed.AlarmEventHandler;
import unnamed.ActionListener;
import unnamed.BindOnlineAlarmRequest;
import unnamed.BindOnlineLoginRequest;
import unnamed.DebugLog;
import unnamed.DeviceIdentifier;
import unnamed.DeviceKeyed;
import unnamed.NetworkUtils;
import unnamed.PasswordCredential;

public final class WrapperP2PHandler {

    //Static
    public static final String TAG = AlarmEventHandler.TAG;
    /**
     * Created lazily by getInstance and set back to null by releaseResource; being public and
     * static it can be read directly, but only getInstance creates it.
     */
    public static WrapperP2PHandler instance;

    /**
     * Created in the constructor with TAG. The request factory methods add their actions here
     * instead of starting them; the connect, call and playback actions call startTask themselves
     * instead.
     */
    public ActionQueue requestQueue;
    /**
     * Written only through setOnline and read through isOnline; nothing in this class derives it
     * from the connection, so it reflects whatever a caller last stored.
     */
    public boolean online;
    /**
     * Set to true only after p2pConnect succeeds in connectP2P; no shown code sets it back to
     * false, so it is false again only when releaseResource drops the instance and getInstance
     * builds a new one.
     */
    public boolean connected;
    /**
     * Stamped by ConnectP2PService.onDispatch just before each connect attempt, so it records when
     * the latest attempt began, whether or not it succeeded.
     */
    public Date connectTime;
    /**
     * The connect action most recently started by connectP2PService; that action's completion
     * hooks clear the field, but only while it still holds that same action.
     */
    public ConnectP2PService connectService;
    /**
     * The stream action (call or playback) that last reached onBeforeNotify; the wrapping stream
     * callback clears it on error or result.
     */
    public P2PViewStreamConnect viewStreamConnect;

    /**
     * Public, so handlers other than the singleton can be built; the static helpers and the
     * request factories always work through getInstance, never through such a separate instance.
     */
    public WrapperP2PHandler() {
        this.requestQueue = new ActionQueue(TAG);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Goes through getInstance, so with no handler yet it creates an empty one and returns its
     * null stream field.
     */
    public static P2PViewStreamConnect getViewStreamConnect() {
        return getInstance().viewStreamConnect;
    }

    /**
     * Synchronized on the class so two first callers cannot build two handlers; after
     * releaseResource the next call builds a new handler with a new queue, both flags false and
     * every other field null.
     */
    public static synchronized WrapperP2PHandler getInstance() {
        if(instance == null) {
            instance = new WrapperP2PHandler();
        }

        return instance;
    }

    /**
     * Like every static accessor here it creates the handler on first use; a new handler reports
     * false.
     */
    public static boolean isOnline() {
        return getInstance().online;
    }

    public ConnectP2PService getConnectService() {
        return connectService;
    }

    public Date getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(Date connectTime) {
        this.connectTime = connectTime;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The library session is closed under the handler's monitor, the same lock held by connectP2P
     * and connectP2PService, so a disconnect cannot run in the middle of one of those; the
     * singleton is dropped only after the library call returns.
     */
    public void disconnect() {
        DebugLog.logAppendError(TAG, "Disconnect P2P Service");
        synchronized (this) {
            P2PHandler.getInstance().p2pDisconnect();
        }

        releaseResource();
    }

    /**
     * Clears only the static reference; the old object's fields are not reset. Because actions
     * look the handler up through getInstance, anything they read or write afterwards goes to a
     * newly created handler.
     */
    public void releaseResource() {
        DebugLog.logAppendError(TAG, "releaseResource");
        instance = null;
    }

    /**
     * Runs the login-to-P2P step as an action: it carries the LoginResult and a reconnect flag,
     * and ties its lifetime to the handler's connectService field.
     */
    public static final class ConnectP2PService extends P2PAction<LoginResult, Void> {

        /**
         * Decides only whether a successful connect posts a state at once; a failed connect posts
         * a state either way.
         */
        public boolean reconnect;

        public ConnectP2PService(LoginResult actionInfo, boolean reconnect, ActionCallback<LoginResult, Void> callback) {
            super(actionInfo, callback);
            this.reconnect = reconnect;
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraceElement) {
            getInstance().setConnectTime(new Date());
            if(!getInstance().connectP2P(getActionContext().getActionInfo())) {
                postResult(2, (ActionResponse<Void>) null);
            }
            else if(reconnect) {
                postResult(1, (ActionResponse<Void>) null);
            }
        }

        @Override
        public long getTimeout() {
            return 60000;
        }

        /**
         * Both the error path and the result path clear the handler's connectService while it
         * still refers to this action, so a finished connect is no longer reported as current.
         * The lock is this action's own
         * monitor, not the handler's.
         */
        @Override
        public void logThrowable(Throwable throwable, String tag, StackTraceElement[] stackTraces) {
            super.logThrowable(throwable, tag, stackTraces);
            synchronized (this) {
                // After a disconnect, getInstance here returns a newly built handler whose
                // connectService is null, so the identity check fails and nothing is cleared.
                if (getInstance().connectService == this) {
                    setConnectService(getInstance(), null);
                }
            }
        }

        @Override
        public void logResult(int state, ActionResponse<Void> response, String tag, String resultName, StackTraceElement[] stackTraces) {
            super.logResult(state, response, tag, resultName, stackTraces);
            synchronized (this) {
                if (getInstance().connectService == this) {
                    setConnectService(getInstance(), null);
                }
            }
        }
    }

    /**
     * Static and taking the handler explicitly so the nested static action classes can write the
     * field; it returns the stored value so a caller can assign and use it in one expression.
     */
    public static ConnectP2PService setConnectService(WrapperP2PHandler handler, ConnectP2PService connectService) {
        handler.connectService = connectService;
        return connectService;
    }

    /**
     * Used by the stream wrapper callback to clear the slot and by onBeforeNotify to fill it;
     * returns the stored value like setConnectService.
     */
    public static P2PViewStreamConnect setViewStreamConnect(WrapperP2PHandler handler, P2PViewStreamConnect viewStreamConnect) {
        handler.viewStreamConnect = viewStreamConnect;
        return viewStreamConnect;
    }

    /**
     * Creates the handler first if none exists, then stores the flag on it.
     */
    public static void setOnline(boolean online) {
        getInstance().online = online;
    }

    /**
     * Converts the four login strings into the numbers p2pConnect takes and connects under the
     * handler's monitor. Session ids are parsed as long and cast to int, so only the low 32 bits
     * survive: "4294967297" becomes 1 and "2147483648" becomes -2147483648. The verify codes must
     * fit an int. Any NumberFormatException, including one from a null field, logs the login's
     * error text and returns false without calling the library; a false from p2pConnect logs the
     * user id and returns false.
     */
    public boolean connectP2P(LoginResult loginResult) {
        String userId = loginResult.getUserID();
        synchronized (this) {
            // These zero defaults never reach the library: any parse failure returns before
            // p2pConnect is called.
            int sessionID = 0;
            int sessionID2 = 0;
            int p2PVerifyCode1 = 0;
            int p2PVerifyCode2 = 0;
            try {
                sessionID = (int) Long.parseLong(loginResult.getSessionID());
                sessionID2 = (int) Long.parseLong(loginResult.getSessionID2());
                p2PVerifyCode1 = Integer.parseInt(loginResult.getP2PVerifyCode1());
                p2PVerifyCode2 = Integer.parseInt(loginResult.getP2PVerifyCode2());
            } catch (NumberFormatException e) {
                DebugLog.logError(loginResult.getError());
                return false;
            }

            if (!P2PHandler.getInstance().p2pConnect(userId, sessionID, sessionID2, p2PVerifyCode1, p2PVerifyCode2, 0)) {
                DebugLog.logError("Cannot connect to P2P Service, user id = " + userId);
                return false;
            }
        }

        // The success log and the connected flag are set outside the lock, after p2pConnect has
        // returned true.
        DebugLog.logAppendError(TAG, "Connect P2P Service Success, user id = " + userId);
        connected = true;
        return true;
    }

    /**
     * The new action is stored before startTask, so its completion hooks, which clear the field
     * only while it still holds that action, recognise it even if it finishes inside startTask.
     * Any earlier connect action in the field is simply replaced.
     */
    public ConnectP2PService connectP2PService(LoginResult loginResult, boolean isReconnect, P2PAction.ActionCallback<LoginResult, Void> callback) {
        synchronized (this) {
            connectService = new ConnectP2PService(loginResult, isReconnect, callback);
            connectService.startTask();
            return connectService;
        }
    }

    public ActionQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Like the other request factories below, it builds the action and adds it to the singleton's
     * queue through getInstance rather than this, so calling it on a released handler still queues
     * on the current one; the action is returned so the caller can keep a reference.
     */
    public CheckPassword checkPassword(BindOnlineAlarmRequest request, P2PAction.ActionCallback<BindOnlineAlarmRequest, Void> callback) {
        CheckPassword process = new CheckPassword(request, callback);
        getInstance().getRequestQueue().add(process);
        return process;
    }

    /**
     * Sends a password check for the request's device; the action carries no response data, as its
     * Void type shows.
     */
    public static final class CheckPassword extends P2PAction<BindOnlineAlarmRequest, Void> {

        public CheckPassword(BindOnlineAlarmRequest actionInfo, ActionCallback<BindOnlineAlarmRequest, Void> callback) {
            super(actionInfo, callback);
        }

        @Override
        public int toLogLevel(int state) {
            if(state == 9999) {
                return 2;
            }
            return super.toLogLevel(state);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraceElement) {
            synchronized (this) {
                P2PHandler.getInstance().checkPassword(getActionContext().getActionInfo().getDeviceId().getId(), getActionContext().getActionInfo().getDeviceKey().getPassword(), 0);
            }
        }

        @Override
        public boolean isPending() {
            return super.isPending();
        }
    }

    public GetDeviceVersion getDeviceVersion(BindOnlineAlarmRequest request, P2PAction.ActionCallback<BindOnlineAlarmRequest, GetDeviceVersion.VersionResult> callback) {
        GetDeviceVersion process = new GetDeviceVersion(request, callback);
        getInstance().getRequestQueue().add(process);
        return process;
    }

    /**
     * Asks the device for its version, passing the device id and password; the response type is
     * VersionResult.
     */
    public static final class GetDeviceVersion extends P2PAction<BindOnlineAlarmRequest, GetDeviceVersion.VersionResult> {

        public GetDeviceVersion(BindOnlineAlarmRequest actionInfo, ActionCallback<BindOnlineAlarmRequest, VersionResult> callback) {
            super(actionInfo, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraceElement) {
            P2PHandler.getInstance().getDeviceVersion(actionContext.getActionInfo().getDeviceId().getId(), actionContext.getActionInfo().getDeviceKey().getPassword(), 0);
        }

        //Inner class
        public static class VersionResult {

            public String version;

            /**
             * Only the version string is stored; the numeric codes and the update mode passed in
             * are not kept.
             */
            public VersionResult(String version, int verCode, int checksumVerCode, int updateMode) {
                this.version = version;
            }

            public String getVersion() {
                return version;
            }
        }
    }

    public GetFriendStatus getFriendStatus(GetFriendStatus.FriendStatusParams request, P2PAction.ActionCallback<GetFriendStatus.FriendStatusParams, GetFriendStatus.FriendStatusResult> callback) {
        GetFriendStatus process = new GetFriendStatus(request, callback);
        getInstance().getRequestQueue().add(process);
        return process;
    }

    /**
     * Queries the status of several device accounts in a single library call.
     */
    public static final class GetFriendStatus extends P2PAction<GetFriendStatus.FriendStatusParams, GetFriendStatus.FriendStatusResult> {

        public GetFriendStatus(FriendStatusParams actionInfo, ActionCallback<FriendStatusParams, FriendStatusResult> callback) {
            super(actionInfo, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraceElement) {
            // The params are read, and the id array is built, before the lock is taken; only the
            // library call runs under this action's monitor.
            FriendStatusParams params = getActionContext().getActionInfo();
            synchronized (this) {
                P2PHandler.getInstance().getFriendStatus(params.getFriendAccountIds(), 2);
            }
        }

        //Inner class
        public static class FriendStatusParams {

            public List<DeviceIdentifier> friends;

            public FriendStatusParams(List<DeviceIdentifier> friends) {
                this.friends = friends;
            }

            /**
             * Maps each DeviceIdentifier to its id in list order, so index i of the array matches
             * friends.get(i); an empty list yields an empty array.
             */
            public String[] getFriendAccountIds() {
                String[] result = new String[friends.size()];
                for (int i = 0; i < friends.size(); i++) {
                    result[i] = friends.get(i).getId();
                }

                return result;
            }
        }

        public static class FriendStatusResult {

            public String[] friendIds;
            public int[] friendStates;
            public int status;

            /**
             * Keeps only the overall status, the friend ids and the bStatus array, stored as
             * friendStates; the other arrays passed in are not kept.
             */
            public FriendStatusResult(int status, String[] friendId, int[] callStatus, int[] bStatus, int[] Type, int[] netStatus, int[] power, byte largeBuf, long[] version, int[][] defence, int[][] alarmSetInfo, int[] shareMember, short[] shareAccounts) {
                this.status = status;
                friendIds = friendId;
                friendStates = bStatus;
            }

            public String[] getFriendIds() {
                return friendIds;
            }

            public int getStatus() {
                return status;
            }

            public int[] getFriendStates() {
                return friendStates;
            }
        }
    }

    public SetInitPassword setInitPassword(SetInitPassword.InitPasswordParams request, P2PAction.ActionCallback<SetInitPassword.InitPasswordParams, Void> callback) {
        SetInitPassword process = new SetInitPassword(request, callback);
        getInstance().getRequestQueue().add(process);
        return process;
    }

    /**
     * Sets a device's initial password: the user's password fills three library arguments, and the
     * last argument is the number that resolveLocalAreaIp derives from the params' initPassword
     * string.
     */
    public static final class SetInitPassword extends P2PAction<SetInitPassword.InitPasswordParams, Void> {

        public SetInitPassword(InitPasswordParams actionInfo, P2PAction.ActionCallback<InitPasswordParams, Void> callback) {
            super(actionInfo, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraceElement) {
            synchronized (this) {
                P2PHandler.getInstance().setInitPassword(
                        getActionContext().getActionInfo().getDeviceId().getId(),
                        getActionContext().getActionInfo().getUserInfo().getPassword(),
                        getActionContext().getActionInfo().getUserInfo().getPassword(),
                        getActionContext().getActionInfo().getUserInfo().getPassword(),
                        getInstance().resolveLocalAreaIp(getActionContext().getActionInfo().getInitPassword())
                );
            }
        }

        //Inner class
        public static class InitPasswordParams extends DeviceKeyed {

            public PasswordCredential userInfo;
            public String initPassword;

            public InitPasswordParams(DeviceIdentifier deviceId, PasswordCredential userInfo, String initPassword) {
                super(deviceId);
                this.userInfo = userInfo;
                this.initPassword = initPassword;
            }

            public String getInitPassword() {
                return initPassword;
            }

            public PasswordCredential getUserInfo() {
                return userInfo;
            }
        }
    }

    /**
     * Resolves the string with InetAddress.getByName, which parses a literal address directly and
     * otherwise performs a name lookup, then converts the address with
     * NetworkUtils.toLocalAreaCode. A nonzero code is returned. A zero code is logged together
     * with the input, and any exception such as UnknownHostException is logged; both of these
     * return 0, so 0 also stands for failure.
     */
    public int resolveLocalAreaIp(String acc) {
        try {
            InetAddress inetAddress = InetAddress.getByName(acc);
            int localAreaIp = NetworkUtils.toLocalAreaCode(inetAddress);
            if (localAreaIp != 0) {
                return localAreaIp;
            }

            DebugLog.logError("Cannot found ip address, ipAddress = " + acc + ", localAreaIp = " + localAreaIp);
        } catch (Exception e) {
            DebugLog.logError(e.toString());
        }

        return 0;
    }

    public SetDevicePassword setDevicePassword(SetDevicePassword.DevicePasswordParams request, P2PAction.ActionCallback<SetDevicePassword.DevicePasswordParams, Void> callback) {
        SetDevicePassword process = new SetDevicePassword(request, callback);
        getInstance().getRequestQueue().add(process);
        return process;
    }

    /**
     * Changes a device password: the new password goes first, then the old password fills three
     * argument slots.
     */
    public static final class SetDevicePassword extends P2PAction<SetDevicePassword.DevicePasswordParams, Void> {

        public SetDevicePassword(DevicePasswordParams actionInfo, ActionCallback<DevicePasswordParams, Void> callback) {
            super(actionInfo, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraceElement) {
            synchronized (this) {
                P2PHandler.getInstance().setDevicePassword(
                        getActionContext().getActionInfo().getDeviceId().getId(),
                        getActionContext().getActionInfo().getNewPassword().getPassword(),
                        getActionContext().getActionInfo().getOldPassword().getPassword(),
                        getActionContext().getActionInfo().getOldPassword().getPassword(),
                        getActionContext().getActionInfo().getOldPassword().getPassword(),
                        0
                );
            }
        }

        //Inner class
        public static class DevicePasswordParams extends DeviceKeyed {

            public PasswordCredential newPassword;
            public PasswordCredential oldPassword;

            public DevicePasswordParams(DeviceIdentifier deviceId, PasswordCredential newPassword, PasswordCredential oldPassword) {
                super(deviceId);
                this.newPassword = newPassword;
                this.oldPassword = oldPassword;
            }

            public PasswordCredential getOldPassword() {
                return oldPassword;
            }

            public PasswordCredential getNewPassword() {
                return newPassword;
            }
        }
    }

    public GetWifiList getWifiList(BindOnlineAlarmRequest request, P2PAction.ActionCallback<BindOnlineAlarmRequest, WifiList.WifiListResult> callback) {
        GetWifiList process = new GetWifiList(request, callback);
        getInstance().getRequestQueue().add(process);
        return process;
    }

    public SetWifi setWifi(SetWifi.WifiParams request, P2PAction.ActionCallback<SetWifi.WifiParams, WifiList.WifiListResult> callback) {
        SetWifi process = new SetWifi(request, callback);
        getInstance().getRequestQueue().add(process);
        return process;
    }

    public GetDeviceTime getDeviceTime(BindOnlineAlarmRequest request, P2PAction.ActionCallback<BindOnlineAlarmRequest, GetDeviceTime.DeviceTimeResult> callback) {
        GetDeviceTime process = new GetDeviceTime(request, callback);
        getInstance().getRequestQueue().add(process);
        return process;
    }

    public SetDeviceTimeZone setDeviceTimeZone(SetDeviceTimeZone.TimeZoneParams request, P2PAction.ActionCallback<SetDeviceTimeZone.TimeZoneParams, Void> callback) {
        SetDeviceTimeZone process = new SetDeviceTimeZone(request, callback);
        getInstance().getRequestQueue().add(process);
        return process;
    }

    public GetBindAlarmId getBindAlarmId(BindOnlineAlarmRequest request, P2PAction.ActionCallback<BindOnlineAlarmRequest, BindAlarmId.AlarmIdResult> callback) {
        GetBindAlarmId process = new GetBindAlarmId(request, callback);
        getInstance().getRequestQueue().add(process);
        return process;
    }

    public DeviceExtUnlock unlockDeviceExt(BindOnlineAlarmRequest request, P2PAction.ActionCallback<BindOnlineAlarmRequest, Void> callback) {
        DeviceExtUnlock process = new DeviceExtUnlock(request, callback);
        getInstance().getRequestQueue().add(process);
        return process;
    }

    /**
     * Unlike the queued requests, playback is started at once with startTask and never goes
     * through requestQueue; the action registers itself as the handler's viewStreamConnect when it
     * reaches onBeforeNotify.
     */
    public PlaybackConnect startPlayback(PlaybackConnect.PlaybackParams request, P2PViewStreamConnect.StreamCallback<PlaybackConnect.PlaybackParams, P2PViewStreamConnect.StreamResult> callback) {
        PlaybackConnect process = new PlaybackConnect(request, callback);
        process.startTask();
        return process;
    }

    public SetBindAlarmId setBindAlarmId(SetBindAlarmId.BindAlarmIdParams request, P2PAction.ActionCallback<SetBindAlarmId.BindAlarmIdParams, BindAlarmId.AlarmIdResult> callback) {
        SetBindAlarmId process = new SetBindAlarmId(request, callback);
        getInstance().getRequestQueue().add(process);
        return process;
    }

    /**
     * Started directly like startPlayback; calls and playbacks share the single viewStreamConnect
     * slot, so the one that reached onBeforeNotify last is the one stored.
     */
    public Call startCall(Call.CallParams request, P2PViewStreamConnect.StreamCallback<Call.CallParams, P2PViewStreamConnect.StreamResult> callback) {
        Call connector = new Call(request, callback);
        connector.startTask();
        return connector;
    }

    public GetRecordFiles getRecordFiles(GetRecordFiles.RecordFilesParams request, P2PAction.ActionCallback<GetRecordFiles.RecordFilesParams, GetRecordFiles.RecordFilesResult> callback) {
        GetRecordFiles process = new GetRecordFiles(request, callback);
        getInstance().getRequestQueue().add(process);
        return process;
    }

    /**
     * Base for every device action here: it fixes the log tag, a 15-second timeout and ack-code
     * naming, and passes the same callback to both listener parameters of ActionWithStartCallback.
     */
    public static abstract class P2PAction<ActionInfo, Response> extends ActionWithStartCallback<ActionInfo, Response> {

        public P2PAction(ActionInfo actionInfo, ActionCallback<ActionInfo, Response> callback) {
            super(actionInfo, callback, callback);
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public long getTimeout() {
            return 15 * 1000;
        }

        @Override
        public void postResult(int state, ActionResponse<Response> response) {
            super.postResult(state, response);
        }

        @Override
        public String resultName(int state) {
            String errorMessage = getAckErrorMessage(state);
            if (errorMessage != null) {
                return errorMessage;
            }
            return super.resultName(state);
        }

        /**
         * Returns null for any state it does not list, and resultName takes that null as the
         * signal to fall back.
         */
        public static String getAckErrorMessage(int result) {
            switch (result) {
                case -1:
                    return "ACK_UNKNOWN";
                case 9999:
                    return "ACK_PWD_ERROR";
                case 9998:
                    return "ACK_NET_ERROR, e.g.cmd error, the connection is abnormal, command interval is too short";
                case 9997:
                    return "ACK_SUCCESS";
                case 9996:
                    return "ACK_INSUFFICIENT_PERMISSIONS";
                case 9995:
                    return "ACK_DEVICE_OFFLINE";
                default:
                    break;
            }
            return null;
        }

        /**
         * The listener type every factory method here takes; it adds an onExecute hook to
         * ActionListener.
         */
        public static abstract class ActionCallback<ActionInfo, Response> extends ActionListener<ActionInfo, Response> {
            /**
             * Hook for the moment the request is handed to the P2P library; does nothing unless
             * overridden.
             */
            public void onExecute(ActionContext<ActionInfo> actionContext) {
            }
        }
    }

    /**
     * Base for the stream actions (call and playback). The constructor wraps the caller's callback
     * so that the handler's viewStreamConnect slot is cleared on error or result before the caller
     * is told, and onBeforeNotify fills the slot with this action.
     */
    public static abstract class P2PViewStreamConnect<ActionInfo> extends P2PAction<ActionInfo, P2PViewStreamConnect.StreamResult> {

        public P2PViewStreamConnect(ActionInfo actionInfo, final StreamCallback<ActionInfo, StreamResult> callback) {
            // The base action sees only this anonymous wrapper and reaches the caller's callback
            // through it; a null caller callback is allowed because every forward checks for null.
            // Its synchronized blocks lock the wrapper object itself, not the action or the
            // handler.
            super(actionInfo, new StreamCallback<ActionInfo, StreamResult>() {
                @Override
                public void onStart(ActionContext<ActionInfo> c) {
                    super.onStart(c);
                    synchronized (this) {
                        if (callback != null) {
                            callback.onStart(c);
                        }
                    }
                }

                @Override
                public void onExecute(ActionContext<ActionInfo> c) {
                    super.onExecute(c);
                    synchronized (this) {
                        if (callback != null) {
                            callback.onExecute(c);
                        }
                    }
                }

                @Override
                public void onError(ActionContext<ActionInfo> c, Throwable e) {
                    synchronized (this) {
                        setViewStreamConnect(getInstance(), null);
                        if (callback != null) {
                            callback.onError(c, e);
                        }
                    }
                }

                @Override
                public void onResult(ActionContext<ActionInfo> c, ActionResponse<StreamResult> r, int s) {
                    synchronized (this) {
                        setViewStreamConnect(getInstance(), null);
                        if (callback != null) {
                            callback.onResult(c, r, s);
                        }
                    }
                }
            });
        }

        @Override
        public long getTimeout() {
            return 30 * 1000;
        }

        @Override
        public String resultName(int state) {
            String errorMessage = getAckErrorMessage(state);
            if (errorMessage != null) {
                return errorMessage;
            }
            return super.resultName(state);
        }

        @Override
        public void onBeforeNotify() {
            super.onBeforeNotify();
            synchronized (this) {
                setViewStreamConnect(getInstance(), this);
            }
        }

        /**
         * Static with the same signature as P2PAction.getAckErrorMessage, so it hides that method
         * rather than overriding it; states it does not list return null.
         */
        public static String getAckErrorMessage(int result) {
            switch (result) {
                case 8000:
                    return "\u5bc6\u7801\u9519\u8bef";
                case 8001:
                    return "\u5bf9\u65b9\u5fd9\u7ebf";
                case 8002:
                    return "\u672a\u77e5\u539f\u56e0";
                case 8003:
                    return "\u5bf9\u65b9ID\u88ab\u7981\u7528";
                case 8004:
                    return "\u5bf9\u65b9ID\u5df2\u8fc7\u671f";
                case 8005:
                    return "\u5bf9\u65b9ID\u672a\u6fc0\u6d3b";
                case 8006:
                    return "\u5bf9\u8c61\u79bb\u7ebf";
                case 8007:
                    return "\u5bf9\u65b9\u5173\u673a";
                case 8008:
                    return "\u8fde\u63a5\u5931\u8d25";
                case 8009:
                    return "\u5df2\u5b8c\u6210\u76e3\u8996\u6302\u65ad";
                case 8010:
                    return "\u7f51\u7edc\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u518d\u8bd5";
                case 8011:
                    return "\u65e0\u4eba\u63a5\u542c";
                case 8012:
                    return "\u5185\u90e8\u9519\u8bef";
                case 8013:
                    return "\u8fde\u63a5\u5931\u8d25";
                case 8014:
                    return "\u8bbe\u5907\u4e0d\u652f\u6301";
                case 8015:
                    return "RTSP\u6ca1\u6709\u56fe\u50cf";
                default:
                    break;
            }
            return null;
        }

        public static class StreamResult {

            /**
             * The two session ids are accepted but not stored, so the result object carries no
             * data.
             */
            public StreamResult(int sessionID, int sessionID2) {
            }
        }

        /**
         * Redeclares onResult as abstract so every stream callback, including the wrapper built in
         * the P2PViewStreamConnect constructor, must implement it.
         */
        public static abstract class StreamCallback<ActionInfo, Response> extends ActionCallback<ActionInfo, Response> {

            @Override
            public abstract void onResult(ActionContext<ActionInfo> c, ActionResponse<Response> r, int s);
        }
    }

    /**
     * Starts a call to the request's device on behalf of the signed-in user, whose id comes from
     * the LoginResult in the params.
     */
    public static final class Call extends P2PViewStreamConnect<Call.CallParams> {

        /**
         * Adds a call mode to the login-bound request; the mode is passed to the library
         * unchanged.
         */
        public static final class CallParams extends BindOnlineLoginRequest {

            public int mode;

            public CallParams(BindOnlineAlarmRequest request, LoginResult loginResult, int mode) {
                super(request, loginResult);
                this.mode = mode;
            }

            public int getMode() {
                return mode;
            }
        }

        public Call(CallParams actionInfo, P2PViewStreamConnect.StreamCallback<CallParams, P2PViewStreamConnect.StreamResult> callback) {
            super(actionInfo, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraces) {
            // The device id fills two argument positions and the password is the device key's; the
            // remaining literal arguments are passed as given.
            CallParams params = getActionContext().getActionInfo();
            synchronized (this) {
                P2PHandler.getInstance().call(params.getLoginResult().getUserID(), params.getDeviceKey().getPassword(), true, 1, params.getDeviceId().getId(), "", "", params.getMode(), params.getDeviceId().getId(), 0);
            }
        }
    }

    /**
     * Opens playback of one recorded file on a device, as a stream action with the 30-second
     * stream timeout.
     */
    public static final class PlaybackConnect extends P2PViewStreamConnect<PlaybackConnect.PlaybackParams> {

        /**
         * The record name and channel are passed straight to playbackConnect together with the
         * device id and key.
         */
        public static class PlaybackParams extends BindOnlineAlarmRequest {

            public String recordName;
            public int channel;

            public PlaybackParams(DeviceIdentifier deviceId, PasswordCredential deviceKey, String recordName, int channel) {
                super(deviceId, deviceKey);
                this.recordName = recordName;
                this.channel = channel;
            }

            public String getRecordName() {
                return recordName;
            }

            public int getChannel() {
                return channel;
            }
        }

        public PlaybackConnect(PlaybackParams actionInfo, P2PViewStreamConnect.StreamCallback<PlaybackParams, P2PViewStreamConnect.StreamResult> callback) {
            super(actionInfo, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraces) {
            // The device id fills two argument slots; the trailing zero arguments are passed as
            // given.
            PlaybackParams params = getActionContext().getActionInfo();
            synchronized (this) {
                P2PHandler.getInstance().playbackConnect(params.getDeviceId().getId(), params.getDeviceId().getId(), params.getDeviceKey().getPassword(), params.getRecordName(), params.getChannel(), 0, 0, 0, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Sends a time string to the device. Both the action and its params are built through
     * protected no-argument constructors that pass null to their bases, and the time is set by
     * assigning the field.
     */
    public static final class SetDeviceTime extends P2PAction<SetDeviceTime.TimeParams, Void> {

        protected SetDeviceTime() {
            super(null, null);
        }

        public static class TimeParams extends BindOnlineAlarmRequest {

            public String time;

            public String getTime() {
                return this.time;
            }

            protected TimeParams() {
                super(null, null);
            }
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraceElement) {
            P2PHandler.getInstance().setDeviceTime(actionContext.getActionInfo().getDeviceId().getId(), actionContext.getActionInfo().getDeviceKey().getPassword(), actionContext.getActionInfo().getTime(), 0);
        }
    }

    /**
     * Sends the params' time zone integer to the device; the call is made without the action-level
     * lock.
     */
    public static final class SetDeviceTimeZone extends P2PAction<SetDeviceTimeZone.TimeZoneParams, Void> {

        public static class TimeZoneParams extends BindOnlineAlarmRequest {

            public int timeZone;

            /**
             * Copies the device id and key out of an existing request, so one bound request can
             * feed several actions.
             */
            public TimeZoneParams(BindOnlineAlarmRequest deviceKeyed, int timeZone) {
                super(deviceKeyed.getDeviceId(), deviceKeyed.getDeviceKey());
                this.timeZone = timeZone;
            }

            public int getTimeZone() {
                return timeZone;
            }
        }

        public SetDeviceTimeZone(TimeZoneParams actionInfo, ActionCallback<TimeZoneParams, Void> callback) {
            super(actionInfo, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraces) {
            P2PHandler.getInstance().setTimeZone(actionContext.getActionInfo().getDeviceId().getId(), actionContext.getActionInfo().getDeviceKey().getPassword(), actionContext.getActionInfo().getTimeZone(), 0);
        }
    }

    /**
     * Sends the fixed custom command string and then calls setGPIO1_0, in that order, both under a
     * single hold of this action's monitor.
     */
    public static final class DeviceExtUnlock extends P2PAction<BindOnlineAlarmRequest, Void> {

        public DeviceExtUnlock(BindOnlineAlarmRequest deviceKeyed, ActionCallback<BindOnlineAlarmRequest, Void> callback) {
            super(deviceKeyed, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraces) {
            synchronized (this) {
                P2PHandler.getInstance().sendCustomCmd(getActionContext().getActionInfo().getDeviceId().getId(), getActionContext().getActionInfo().getDeviceKey().getPassword(), "IPC1anerfa:unlock", 0);
                P2PHandler.getInstance().setGPIO1_0(getActionContext().getActionInfo().getDeviceId().getId(), getActionContext().getActionInfo().getDeviceKey().getPassword(), 0);
            }
        }
    }

    /**
     * Reads the device's bound alarm id list; its 5-second timeout is the shortest of any action
     * in this class.
     */
    public static final class GetBindAlarmId extends BindAlarmId<BindOnlineAlarmRequest> {

        public GetBindAlarmId(BindOnlineAlarmRequest actionInfo, P2PAction.ActionCallback<BindOnlineAlarmRequest, BindAlarmId.AlarmIdResult> callback) {
            super(actionInfo, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraces) {
            synchronized (this) {
                P2PHandler.getInstance().getBindAlarmId(getActionContext().getActionInfo().getDeviceId().getId(), getActionContext().getActionInfo().getDeviceKey().getPassword(), 0);
            }
        }

        @Override
        public long getTimeout() {
            return 5 * 1000;
        }
    }

    /**
     * Writes an alarm id list to the device; which ids are sent is decided by the
     * BindAlarmIdParams subclass held as the action info.
     */
    public static final class SetBindAlarmId extends BindAlarmId<SetBindAlarmId.BindAlarmIdParams> {

        public SetBindAlarmId(BindAlarmIdParams actionInfo, ActionCallback<BindAlarmIdParams, AlarmIdResult> callback) {
            super(actionInfo, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraces) {
            // getUserIds is evaluated once, before the lock; for AlarmIdWithoutUser that call runs
            // the merge, so the length and the array passed to the library come from the same
            // result.
            String[] selectedUserIds = getActionContext().getActionInfo().getUserIds();
            synchronized (this) {
                P2PHandler.getInstance().setBindAlarmId(getActionContext().getActionInfo().getDeviceId().getId(), getActionContext().getActionInfo().getDeviceKey().getPassword(), selectedUserIds.length, selectedUserIds, 0);
            }
        }

        /**
         * Builds the id list to write so that the login user gets a slot. If the user is already
         * present, the device's list is returned unchanged. Otherwise the order is the user, then
         * existing ids that also appear in newAlarmIds, then the other existing ids, cut to count.
         * With user u1, existing [a,b,c], new [c] and count 3: [u1], then c, then a and b gives
         * [u1,c,a,b], trimmed to [u1,c,a]. New ids not already on the device are not added.
         */
        public static String[] mergeAlarmIds(LoginResult loginResult, String[] newAlarmIds, AlarmIdResult alarmIdInfo) {

            boolean isInBind = SetBindAlarmId.isUserInAlarmIds(loginResult, alarmIdInfo);
            if (isInBind) {
                return alarmIdInfo.getAlarmIds();
            }

            // count comes from the device's result: a count of 0 yields an empty array, and a
            // negative count makes subList throw IndexOutOfBoundsException.
            int count = alarmIdInfo.getCount();
            List<String> resultId = new ArrayList<>();
            resultId.add(loginResult.getUserID());

            // The map serves only as a set, giving a constant-time membership test for each
            // existing id.
            Map<String, String> newAlarmIdsMap = new HashMap<>();
            for (String id : newAlarmIds) {
                newAlarmIdsMap.put(id, id);
            }

            // With no existing list, the result is just the login user's id, still subject to the
            // count cap.
            if (alarmIdInfo.getAlarmIds() != null) {
                List<String> remainUserIds = new ArrayList<>();
                for (String id : alarmIdInfo.getAlarmIds()) {
                    if (newAlarmIdsMap.containsKey(id)) {
                        resultId.add(id);
                    }
                    else {
                        remainUserIds.add(id);
                    }
                }

                resultId.addAll(remainUserIds);
            }

            if (resultId.size() > count) {
                return resultId.subList(0, count).toArray(new String[]{});
            }
            else {
                return resultId.toArray(new String[]{});
            }
        }

        /**
         * Compares the login user id exactly against each existing id; a null id list counts as
         * not bound.
         */
        public static boolean isUserInAlarmIds(LoginResult loginResult, AlarmIdResult alarmIdInfo) {
            String userId = loginResult.getUserID();
            if (alarmIdInfo.getAlarmIds() != null) {
                for (String id : alarmIdInfo.getAlarmIds()) {
                    if (id.equals(userId)) return true;
                }
            }

            return false;
        }

        /**
         * Params for a caller that picks the ids itself; when shouldMergeLoginUser is set, the
         * login user is moved to the front.
         */
        public static class AlarmIdWithUser extends BindAlarmIdParams {

            public String[] userIds;
            public boolean sameAlarmIds;

            public AlarmIdWithUser(DeviceIdentifier deviceId, PasswordCredential deviceKey, LoginResult loginResult, String[] userIds, boolean shouldMergeLoginUser, AlarmIdResult alarmIdInfo) {
                super(deviceId, deviceKey, loginResult, alarmIdInfo);
                //Calculate ids
                if (shouldMergeLoginUser) {
                    // Example: login u1 with userIds [a,u1,b] gives [u1,a,b]; every occurrence of
                    // u1 in the input is dropped and one copy is placed first.
                    List<String> updatedUserIds = new ArrayList<>();
                    updatedUserIds.add(loginResult.getUserID());
                    for (String id : userIds) {
                        if (!id.equals(loginResult.getUserID())) {
                            updatedUserIds.add(id);
                        }
                    }

                    this.userIds = updatedUserIds.toArray(new String[]{});
                }
                else {
                    this.userIds = userIds;
                }

                // Compared against the device's current list once, at construction; later changes
                // to userIds do not update the flag.
                this.sameAlarmIds = isSameIdSet(this.userIds, alarmIdInfo.getAlarmIds());
            }

            /**
             * Order-insensitive check: true when both arrays are non-null, have equal length and
             * every id in ids occurs in ids2. [a,u1] against [u1,a] gives true; if either array is
             * null the result is false.
             */
            public final boolean isSameIdSet(String[] ids, String[] ids2) {
                if (ids == null || ids2 == null) return false;
                if (ids.length != ids2.length) return false;
                Map<String, String> set = new HashMap<>();
                for (String id : ids2) {
                    set.put(id, id);
                }

                for (String id : ids) {
                    if (!set.containsKey(id)) {
                        return false;
                    }
                }

                return true;
            }

            @Override
            public String[] getUserIds() {
                return userIds;
            }

            @Override
            public boolean isSameIds() {
                return sameAlarmIds;
            }
        }

        /**
         * Params that add the login user to whatever the device already holds, with newAlarmIds
         * deciding which existing ids keep priority.
         */
        public static class AlarmIdWithoutUser extends BindAlarmIdParams {

            public boolean alreadyBound;
            public String[] ids;

            public AlarmIdWithoutUser(DeviceIdentifier deviceId, PasswordCredential deviceKey, LoginResult loginResult, String[] newAlarmIds, AlarmIdResult alarmIdInfo) {
                super(deviceId, deviceKey, loginResult, alarmIdInfo);
                // Evaluated once at construction, against the alarmIdInfo given at that time.
                this.alreadyBound = SetBindAlarmId.isUserInAlarmIds(loginResult, alarmIdInfo);
                this.ids = newAlarmIds;
            }

            @Override
            public String[] getUserIds() {
                LoginResult loginResult = getLoginResult();
                return SetBindAlarmId.mergeAlarmIds(loginResult, ids, alarmIdInfo);
            }

            @Override
            public boolean isSameIds() {
                return alreadyBound;
            }
        }

        /**
         * Holds the device's current alarm id result. Subclasses supply the id list to send and a
         * same-ids flag, which is an exact set match for AlarmIdWithUser and "login user already
         * bound" for AlarmIdWithoutUser.
         */
        public static abstract class BindAlarmIdParams extends BindOnlineLoginRequest {

            public AlarmIdResult alarmIdInfo;

            public BindAlarmIdParams(DeviceIdentifier deviceId, PasswordCredential deviceKey, LoginResult loginResult, AlarmIdResult alarmIdInfo) {
                super(deviceId, deviceKey, loginResult);
                this.alarmIdInfo = alarmIdInfo;
            }

            public abstract String[] getUserIds();
            public abstract boolean isSameIds();
        }
    }

    /**
     * Requests the list of Wi-Fi networks from the device; it inherits the 60-second WifiList
     * timeout.
     */
    public static final class GetWifiList extends WifiList<BindOnlineAlarmRequest> {

        public GetWifiList(BindOnlineAlarmRequest deviceKeyed, P2PAction.ActionCallback<BindOnlineAlarmRequest, WifiList.WifiListResult> callback) {
            super(deviceKeyed, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraceElement) {
            synchronized (this) {
                P2PHandler.getInstance().getWifiList(getActionContext().getActionInfo().getDeviceId().getId(), getActionContext().getActionInfo().getDeviceKey().getPassword(), 0);
            }
        }
    }

    public static final class GetRecordFiles extends P2PAction<GetRecordFiles.RecordFilesParams, GetRecordFiles.RecordFilesResult> {

        public static class RecordFilesParams extends BindOnlineAlarmRequest {

            public Date startTime;
            public Date endTime;

            /**
             * The start and end dates are stored as given and passed unchanged to getRecordFiles.
             */
            public RecordFilesParams(BindOnlineAlarmRequest deviceKeyed, Date startTime, Date endTime) {
                super(deviceKeyed.getDeviceId(), deviceKeyed.getDeviceKey());
                this.startTime = startTime;
                this.endTime = endTime;
            }

            public Date getEndTime() {
                return endTime;
            }

            public Date getStartTime() {
                return startTime;
            }
        }

        public GetRecordFiles(RecordFilesParams actionInfo, ActionCallback<RecordFilesParams, RecordFilesResult> callback) {
            super(actionInfo, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraceElement) {
            synchronized (this) {
                P2PHandler.getInstance().getRecordFiles(
                        getActionContext().getActionInfo().getDeviceId().getId(),
                        getActionContext().getActionInfo().getDeviceKey().getPassword(),
                        getActionContext().getActionInfo().getStartTime(),
                        getActionContext().getActionInfo().getEndTime(),
                        0
                );
            }
        }

        /**
         * names is kept as received and records is parsed from it in the constructor, so both
         * views exist from the start; a null names array gives an empty records list.
         */
        public static class RecordFilesResult {

            public String[] names;
            public byte fileType;
            public byte fileFlag;
            public List<RecordFile> records;

            public RecordFilesResult(String[] names, byte fileType, byte fileFlag) {
                this.names = names;
                this.fileType = fileType;
                this.fileFlag = fileFlag;
                this.records = parseRecords(this.names);
            }

            public List<RecordFile> getRecords() {
                return records;
            }

            public byte getFileType() {
                return fileType;
            }

            public byte getFileFlag() {
                return fileFlag;
            }

            /**
             * Names that fail to parse are skipped, so records can be shorter than names; each
             * kept record gets its array index as its channel value, so those values can have
             * gaps.
             */
            public static List<RecordFile> parseRecords(String[] names) {
                List<RecordFile> records = new ArrayList<>();
                if (names == null) return records;

                for (int i = 0; i < names.length; i++) {
                    RecordFile item = RecordFile.parseRecord(names[i], i);
                    if (item != null) {
                        records.add(item);
                    }
                }

                return records;
            }

            public static class RecordFile {

                public String fileName;
                public int channel;
                public String path;
                public Date startTime;
                public String extension;

                /**
                 * Only the name, channel, prefix (stored as path), start time and extension are
                 * kept; type and size are not stored.
                 */
                public RecordFile(String fileName, int channel, String path, Date startTime, int type, String extension, long size) {
                    this.fileName = fileName;
                    this.channel = channel;
                    this.path = path;
                    this.startTime = startTime;
                    this.extension = extension;
                }

                public String getFileName() {
                    return fileName;
                }

                public int getChannel() {
                    return channel;
                }

                public Date getStartTime() {
                    return startTime;
                }

                public void setChannel(int channel) {
                    this.channel = channel;
                }

                /**
                 * Returns null for null input and for any malformed name: a short string throws
                 * StringIndexOutOfBoundsException, a bad date throws ParseException and a
                 * non-numeric size throws NumberFormatException, and all of these are caught and
                 * logged. The characters at index 5, 30 and 31 are not read. For a 40-character
                 * name, the size is the digits at indices 32 to 37.
                 */
                public static RecordFile parseRecord(String content, int channel) {
                    if(content == null) return null;
                    // Layout: prefix [0,5), start time [6,25), type flag [25,27), extension [27,30), size from 32 up to the last two chars

                    try {
                        String channelAcc = content.substring(0, 5);
                        String startTimeString = content.substring(6, 25);
                        // A new formatter is built per call; its pattern has exactly the 19
                        // characters taken from indices 6 to 25, and Locale.US keeps parsing
                        // independent of the device locale. SimpleDateFormat is lenient by
                        // default, so out-of-range fields roll over instead of failing.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
                        Date startTime = format.parse(startTimeString);
                        if(startTime == null) {
                            DebugLog.logInvalidPrecondition();
                            return null;
                        }

                        String fileFlag = content.substring(25, 27);
                        // Flags other than "_A" (1), "_M" (2) and "_S" (3) keep type 0.
                        int type = 0;
                        switch (fileFlag) {
                            case "_A":
                                type = 1;
                                break;
                            case "_M":
                                type = 2;
                                break;
                            case "_S":
                                type = 3;
                                break;
                        }

                        String extension = content.substring(27, 30);
                        long size = Long.parseLong(content.substring(32, content.length() - 2));

                        RecordFile file = new RecordFile(content, channel, channelAcc, startTime, type, extension, size);
                        return file;
                    } catch (Exception ex) {
                        DebugLog.logError(ex.getMessage());
                    }

                    return null;
                }
            }
        }
    }

    public GetAlarmImage getAlarmImage(GetAlarmImage.AlarmImageParams request, P2PAction.ActionCallback<GetAlarmImage.AlarmImageParams, GetAlarmImage.AlarmImageResult> callback) {
        GetAlarmImage process = new GetAlarmImage(request, callback);
        getInstance().getRequestQueue().add(process);
        return process;
    }

    /**
     * Asks the library for the named file from the device, passing imagePath along with it; its
     * 20-second timeout replaces the P2PAction default.
     */
    public static final class GetAlarmImage extends P2PAction<GetAlarmImage.AlarmImageParams, GetAlarmImage.AlarmImageResult> {

        public GetAlarmImage(AlarmImageParams actionInfo, ActionCallback<AlarmImageParams, AlarmImageResult> callback) {
            super(actionInfo, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraces) {
            AlarmImageParams params = getActionContext().getActionInfo();
            synchronized (this) {
                P2PHandler.getInstance().GetAllarmImage(params.getDeviceId().getId(), params.getDeviceKey().getPassword(), params.getFileName(), params.getImagePath());
            }
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public long getTimeout() {
            return 20 * 1000;
        }

        public static class AlarmImageParams extends BindOnlineAlarmRequest {

            public String fileName;
            public String imagePath;

            public AlarmImageParams(BindOnlineAlarmRequest deviceKeyed, String fileName, String imagePath) {
                super(deviceKeyed.getDeviceId(), deviceKeyed.getDeviceKey());
                this.fileName = fileName;
                this.imagePath = imagePath;
            }

            public String getImagePath() {
                return imagePath;
            }

            public String getFileName() {
                return fileName;
            }
        }

        public static class AlarmImageResult {

            public String imageUrl;

            public AlarmImageResult(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }

    public SetMotion setMotion(SetMotion.MotionParams request, P2PAction.ActionCallback<SetMotion.MotionParams, Void> callback) {
        SetMotion process = new SetMotion(request, callback);
        getInstance().getRequestQueue().add(process);
        return process;
    }

    /**
     * Switches motion detection on or off; the flag is sent as 1 for enabled and 0 for disabled.
     */
    public static final class SetMotion extends P2PAction<SetMotion.MotionParams, Void> {

        public SetMotion(MotionParams actionInfo, ActionCallback<MotionParams, Void> callback) {
            super(actionInfo, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraces) {
            MotionParams params = getActionContext().getActionInfo();
            synchronized (this) {
                P2PHandler.getInstance().setMotion(
                    params.getDeviceId().getId(), params.getDeviceKey().getPassword(),
                    params.isEnabled() ? 1 : 0,
                    0
                );
            }
        }

        public static class MotionParams extends BindOnlineAlarmRequest {

            public boolean enabled;

            public MotionParams(BindOnlineAlarmRequest deviceKeyed, boolean enabled) {
                super(deviceKeyed.getDeviceId(), deviceKeyed.getDeviceKey());
                this.enabled = enabled;
            }

            public boolean isEnabled() {
                return enabled;
            }
        }
    }

    public SetMotionSens setMotionSens(SetMotionSens.MotionSensParams request, P2PAction.ActionCallback<SetMotionSens.MotionSensParams, Void> callback) {
        SetMotionSens process = new SetMotionSens(request, callback);
        getInstance().getRequestQueue().add(process);
        return process;
    }

    /**
     * The sensitivity is passed through as given; this code enforces no range on it.
     */
    public static final class SetMotionSens extends P2PAction<SetMotionSens.MotionSensParams, Void> {

        public SetMotionSens(MotionSensParams actionInfo, ActionCallback<MotionSensParams, Void> callback) {
            super(actionInfo, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraces) {
            MotionSensParams params = getActionContext().getActionInfo();
            synchronized (this) {
                P2PHandler.getInstance().setMotionSens(
                        params.getDeviceId().getId(),
                        params.getDeviceKey().getPassword(),
                        params.getSensitivity(),
                        0
                );
            }
        }

        public static class MotionSensParams extends BindOnlineAlarmRequest {

            public int sensitivity;

            public MotionSensParams(DeviceIdentifier deviceId, PasswordCredential deviceKey, int sensitivity) {
                super(deviceId, deviceKey);
                this.sensitivity = sensitivity;
            }

            public int getSensitivity() {
                return sensitivity;
            }
        }
    }

    /**
     * Changes the device's Wi-Fi network; extending WifiList gives it the 60-second timeout and
     * the WifiListResult response type.
     */
    public static final class SetWifi extends WifiList<SetWifi.WifiParams> {

        public static class WifiParams extends BindOnlineAlarmRequest {

            /**
             * Set only in setCredentials: 0 without a password, 2 with one.
             */
            public int securityType;
            public String ssid;
            public String password;

            public WifiParams(BindOnlineAlarmRequest deviceKeyed, String ssid, String password) {
                super(deviceKeyed.getDeviceId(), deviceKeyed.getDeviceKey());
                setCredentials(ssid, password);
            }

            /**
             * Example: ("home", "") or a null password gives securityType 0 and password "0";
             * ("home", "pw") gives securityType 2 and password "pw". The ssid is stored as given.
             */
            public final void setCredentials(String ssid, String password) {
                this.ssid = ssid;
                if(password == null || password.isEmpty()) {
                    securityType = 0;
                    this.password = "0";
                }
                else {
                    securityType = 2;
                    this.password = password;
                }
            }

            public int getSecurityType() {
                return securityType;
            }

            public String getPassword() {
                return password;
            }

            public String getSsid() {
                return ssid;
            }
        }

        public SetWifi(WifiParams actionInfo, P2PAction.ActionCallback<WifiParams, WifiList.WifiListResult> callback) {
            super(actionInfo, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraceElement) {
            WifiParams wifiParams = getActionContext().getActionInfo();
            synchronized (this) {
                P2PHandler.getInstance().setWifi(wifiParams.getDeviceId().getId(), wifiParams.getDeviceKey().getPassword(), wifiParams.getSecurityType(), wifiParams.getSsid(), wifiParams.getPassword(), 0);
            }
        }
    }

    /**
     * Shared base for the two Wi-Fi actions; it fixes a 60-second timeout and the WifiListResult
     * response type.
     */
    public static abstract class WifiList<ActionInfo> extends P2PAction<ActionInfo, WifiList.WifiListResult> {

        public WifiList(ActionInfo actionInfo, ActionCallback<ActionInfo, WifiListResult> callback) {
            super(actionInfo, callback);
        }

        @Override
        public long getTimeout() {
            return 60 * 1000;
        }

        public static class WifiListResult {

            public int mode;
            public int[] signalLevels;
            public int level;
            public String[] names;
            public int[] channels;

            /**
             * Stores the arrays as given, without copying them; nLen is not kept.
             */
            public WifiListResult(int nLen, int mode, int level, int[] channels, int[] signalLevels, String[] names) {

                this.mode = mode;
                this.level = level;
                this.signalLevels = signalLevels;
                this.channels = channels;
                this.names = names;
            }

            public int getMode() {
                return mode;
            }

            public int getLevel() {
                return level;
            }

            public String[] getNames() {
                return names;
            }

            public int[] getChannels() {
                return channels;
            }

            public int[] getSignalLevels() {
                return signalLevels;
            }
        }
    }

    /**
     * Reads the device clock as a string; the call is made without the action-level lock.
     */
    public static final class GetDeviceTime extends P2PAction<BindOnlineAlarmRequest, GetDeviceTime.DeviceTimeResult> {

        public static class DeviceTimeResult {

            public String time;

            public DeviceTimeResult(String time) {
                this.time = time;
            }

            public String getTime() {
                return this.time;
            }
        }

        public GetDeviceTime(BindOnlineAlarmRequest actionInfo, ActionCallback<BindOnlineAlarmRequest, DeviceTimeResult> callback) {
            super(actionInfo, callback);
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraceElement) {
            P2PHandler.getInstance().getDeviceTime(actionContext.getActionInfo().getDeviceId().getId(), actionContext.getActionInfo().getDeviceKey().getPassword(), 0);
        }
    }

    /**
     * Shared base for reading and writing alarm ids, so both actions return AlarmIdResult.
     */
    public static abstract class BindAlarmId<ActionInfo> extends P2PAction<ActionInfo, BindAlarmId.AlarmIdResult> {

        public static class AlarmIdResult {

            public int count;
            public String[] alarmIds;

            /**
             * Only count and the id array are stored; mergeAlarmIds uses count as the cap on the
             * list it builds.
             */
            public AlarmIdResult(int clientCount, int nLen, int count, String[] alarmIds) {
                this.count = count;
                this.alarmIds = alarmIds;
            }

            public String[] getAlarmIds() {
                return alarmIds;
            }

            public int getCount() {
                return count;
            }
        }

        public BindAlarmId(ActionInfo actionInfo, ActionCallback<ActionInfo, AlarmIdResult> callback) {
            super(actionInfo, callback);
        }
    }
}
