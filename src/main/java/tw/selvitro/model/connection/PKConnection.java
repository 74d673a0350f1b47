/*
 * Holds the cached state of one IOTC device connection (session id, token, pending command and
 * descriptive device fields) and runs the online check that decides how a connection attempt fails
 * or goes on. startOnlineCheck builds a TutkConnectionOnlineCheck, stores it in onlineCheck so
 * only one runs at a time, and puts it on the shared CONNECTION_QUEUE. When dispatched, the check
 * waits for the config to initialize and then asks the IOTC library whether the UID is online. The
 * callback turns the outcome into a handleFailure code, which subclasses implement, or into
 * another attempt through handleOnlineCheckTimeout. Session start and stop are empty hooks here,
 * and state changes are announced on the default EventBus.
 */
package tw.selvitro.model.connection;

import com.tutk.IOTC.IOTCAPIs;

import java.util.Date;

import tw.lanmeto.action.ActionWithStartCallback;

import unnamed.ActionCallback2;
import unnamed.ActionContext;
import unnamed.ActionResponse;
import unnamed.ActionStartListener;
import unnamed.ConnectionManager;
import unnamed.DeviceChannel;
import unnamed.ConnectionConfig;
import unnamed.ConnectionListener2;
import unnamed.ConnectionStatusEvent;
import unnamed.ConnectStageEvent;
import unnamed.DeviceInfoCommand;
import org.greenrobot.eventbus.EventBus;
import unnamed.DebugLog;
import unnamed.EventHandler;
import unnamed.ConnectionListener;
import unnamed.TaskQueue;

public abstract class PKConnection implements DeviceChannel {

    public static int sessionCount;

    /**
     * Static, so online checks for every connection instance go through this one queue named
     * "Connection".
     */
    public static final TaskQueue CONNECTION_QUEUE = new TaskQueue("Connection", 6);

    /**
     * The check currently queued or running, or null. startOnlineCheck sets it when it enqueues a
     * check, the check's onFinished clears it, and while it is non-null startOnlineCheck returns
     * without starting another.
     */
    public TutkConnectionOnlineCheck onlineCheck;

    /**
     * Null until markActive first runs.
     */
    public Date lastActiveTime;

    public final IOTCAPIs iotcApis;

    public String extraInfo;

    public String token;

    public String label;

    public boolean online;

    /**
     * Name of a command in flight. While it is set, readDeviceInfo posts a stage event instead of
     * queuing another read.
     */
    public String pendingCommand;

    public ConnectionListener2 listener;

    public String sessionId;

    /**
     * checkSessionReady clears it once a session id exists, and isReconnectable returns its
     * negation.
     */
    public boolean connecting;

    public String pinCode;

    public String devInfo;

    public String status;

    public String model;

    public String deviceName;

    public String firmware;

    public String hardwareVersion;

    public String deviceType;

    public String detail;

    public String lastError = "";

    public final ConnectionConfig config;

    public final ConnectionListener serviceClient;

    public final ConnectionManager environment;

    public String uid;

    /**
     * Descriptive fields start as "?" and text fields such as token, label and pinCode start as
     * "", so getters return non-null values until a setter stores null. resetStatus and
     * resetHardwareVersion put "?" back.
     */
    public PKConnection(ConnectionConfig connectionConfig, ConnectionListener serviceClient, ConnectionManager environment, String str) {
        this.iotcApis = new IOTCAPIs();
        this.extraInfo = "";
        this.token = "";
        this.label = "";
        this.online = false;
        this.pendingCommand = null;
        this.listener = null;
        this.sessionId = null;
        this.connecting = false;
        this.pinCode = "";
        this.devInfo = "";
        this.status = "?";
        this.model = "?";
        this.deviceName = "?";
        this.firmware = "?";
        this.hardwareVersion = "?";
        this.deviceType = "?";
        this.detail = "?";
        this.config = connectionConfig;
        this.serviceClient = serviceClient;
        this.environment = environment;
        this.uid = str;
    }

    /**
     * i is the number of retries left, and a retry starts a new check with i - 1. A check started
     * with 2 can therefore lead to checks started with 1 and then 0, and a timeout that arrives
     * with i = 0 reports failure 1008 instead of retrying. With retries disabled in the config,
     * the first timeout fails at once.
     */
    public void handleOnlineCheckTimeout(int i) {
        if (i <= 0 || !this.config.isRetryEnabled()) {
            DebugLog.logError("Online check timeout, uid = " + this.uid);
            handleFailure(1008, null);
            return;
        }
        DebugLog.logVerbose("Online check timeout, uid = " + this.uid + ", remainingRetryCount = " + i);
        // If the connection status is already 1001 or 1002, the timeout is neither retried nor reported.
        if (getConnectionStatus() == 1002 || getConnectionStatus() == 1001) {
            return;
        }
        startOnlineCheck(i - 1);
    }

    @Override // unnamed.Connection
    public void clearConnecting() {
        this.connecting = false;
    }

    @Override // unnamed.Connection
    public void clearPendingCommand() {
        this.pendingCommand = null;
    }

    @Override // unnamed.Connection
    public void clearSessionId() {
        this.sessionId = null;
    }

    @Override // unnamed.Connection
    public void clearToken() {
        this.token = "";
    }

    @Override // unnamed.Connection
    public boolean checkSessionReady() {
        if (getSessionId() == null) {
            refreshDeviceInfo();
            return false;
        }
        this.connecting = false;
        return true;
    }

    @Override // unnamed.Connection
    public String getCachedDevInfo() {
        return this.devInfo;
    }

    @Override // unnamed.Connection
    public ConnectionListener getServiceClient() {
        return this.serviceClient;
    }

    /**
     * Unlike getCachedDevInfo, this turns a null cache into "" and stores it, so callers of this
     * getter never receive null.
     */
    @Override // unnamed.Connection
    public String getDevInfo() {
        if (this.devInfo == null) {
            this.devInfo = "";
        }
        return this.devInfo;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    @Override // unnamed.Connection
    public String getDeviceType() {
        return this.deviceType;
    }

    @Override // unnamed.Connection
    public String getExtraInfo() {
        return this.extraInfo;
    }

    public String getHardwareVersion() {
        return this.hardwareVersion;
    }

    @Override // unnamed.Connection
    public Date getLastActiveTime() {
        return this.lastActiveTime;
    }

    @Override // unnamed.Connection
    public ConnectionListener2 getListener() {
        return this.listener;
    }

    @Override // unnamed.Connection
    public String getModel() {
        return this.model;
    }

    @Override // unnamed.Connection
    public String getPendingCommand() {
        return this.pendingCommand;
    }

    @Override // unnamed.Connection
    public String getPinCode() {
        return this.pinCode;
    }

    @Override // unnamed.Connection
    public String getSessionId() {
        return this.sessionId;
    }

    @Override // unnamed.Connection
    public String getStatus() {
        return this.status;
    }

    public ConnectionManager getTransport() {
        return this.environment;
    }

    @Override // unnamed.DeviceChannel
    public ConnectionConfig getConfig() {
        return this.config;
    }

    /**
     * The log code the device last reported ("0" when it has nothing to report).
     */
    @Override // unnamed.DeviceChannel
    public String getLastError() {
        return this.lastError;
    }

    public void setLastError(String str) {
        this.lastError = str;
    }

    /**
     * Not while a module firmware upgrade holds the link (connecting is set from the accepted
     * firmware URL until the module reports its new version).
     */
    @Override // unnamed.DeviceChannel
    public boolean isReconnectable() {
        return !this.connecting;
    }

    /**
     * restartSession waits for the old session to end, so it runs off the caller's thread.
     */
    @Override // unnamed.DeviceChannel
    public boolean reconnect() {
        // Returns true as soon as the thread starts, before the restart has run, so the result
        // says nothing about whether the new session came up.
        new Thread(this::restartSession).start();
        return true;
    }

    @Override // unnamed.Connection
    public String getToken() {
        return this.token;
    }

    @Override // unnamed.Connection
    public String getUID() {
        return this.uid;
    }

    /**
     * Subclasses decide what each code means. The online check passes 999 for a non-negative check
     * result, 1008 for offline or exhausted retries, 1007 with a message for code -48, and 1004
     * for other error codes.
     */
    public abstract void handleFailure(int i, String str);

    @Override // unnamed.Connection
    public boolean isConnectable() {
        return false;
    }

    @Override // unnamed.Connection
    public boolean isConnecting() {
        return this.connecting;
    }

    @Override // unnamed.Connection
    public boolean isOnline() {
        return this.online;
    }

    @Override // unnamed.Connection
    public void markActive() {
        // The stage event is posted only while online, so activity on an offline connection only
        // updates the timestamp.
        this.lastActiveTime = new Date();
        if (this.online) {
            EventBus.getDefault().post(new ConnectStageEvent(this.uid, 0, "", false));
        }
    }

    @Override // unnamed.Connection
    public void onEvent(EventHandler product) {
    }

    @Override // unnamed.Connection
    public void onReset() {
    }

    @Override // unnamed.Connection
    public void readDeviceInfo() {
        // Only one command may be in flight. With one pending, the read is not queued and a stage
        // 2 event carrying "READ DEVINFO" is posted instead.
        if (this.pendingCommand != null) {
            EventBus.getDefault().post(new ConnectStageEvent(this.uid, 2, "READ DEVINFO", false));
        } else if (canReadDeviceInfo()) {
            queueCommand(new DeviceInfoCommand(this.environment, "READ DEVINFO"));
        }
    }

    @Override // unnamed.Connection
    public void restartSession() {
        DebugLog.logPlain("restartSess -> " + this.uid);
        // stopSession and startSession each take this object's lock on their own, so another
        // synchronized call such as disconnect can run between them.
        stopSession();
        DebugLog.logPlain("restartSess -> " + this.uid + " startSess");
        startSession();
    }

    @Override // unnamed.Connection
    public void setListener(ConnectionListener2 connectionListener2) {
        this.listener = connectionListener2;
    }

    @Override // unnamed.Connection
    public void setPendingCommand(String str) {
        // Every call posts a status event, including a call that stores null; clearPendingCommand
        // clears the field without posting.
        this.pendingCommand = str;
        EventBus.getDefault().post(new ConnectionStatusEvent(this.uid, 0));
    }

    public void setModel(String str) {
        this.model = str;
    }

    public void setPinCode(String str) {
        this.pinCode = str;
    }

    public void setStatus(String str) {
        this.status = str;
    }

    @Override // unnamed.Connection
    public synchronized void startSession() {
    }

    public void startOnlineCheck(final int i) {
        // One check per connection: a second call made while a check is queued or running is
        // ignored, and its retry count is dropped with it.
        if (this.onlineCheck != null) {
            return;
        }
        // When the config reports no network, this fails with 1008 and queues nothing.
        if (!this.config.isNetworkReady()) {
            handleFailure(1008, null);
            return;
        }
        // The request carries a timeout of 30000 and this connection's UID. The callback reads the
        // connection status again on each result, so a status change made while the check runs
        // still takes effect.
        TutkConnectionOnlineCheck tutkConnectionOnlineCheck = new TutkConnectionOnlineCheck(this.config, this.iotcApis, new TutkConnectionOnlineCheck.Request(30000, getUID()), null, new ActionCallback2<TutkConnectionOnlineCheck.Request, TutkConnectionOnlineCheck.Result>() {
            @Override // unnamed.ActionCallback2
            public void onResult(ActionContext<TutkConnectionOnlineCheck.Request> actionContext, ActionResponse<TutkConnectionOnlineCheck.Result> actionResponse, int state) {
                // Results that arrive once the connection status is 1001 or 1002 are dropped without any
                // handling.
                if (PKConnection.this.getConnectionStatus() != 1002 && PKConnection.this.getConnectionStatus() != 1001) {
                    // Two paths lead to a retry: state 4 here, and a result with code -13 below.
                    // Both use the count i that this check was started with.
                    if (state == 4) {
                        PKConnection.this.handleOnlineCheckTimeout(i);
                        return;
                    }
                    // Only state 1 with a response is mapped to a failure code. Any other state,
                    // or state 1 with no response, falls through to logInvalidPrecondition.
                    if (state == 1 && actionResponse != null) {
                        TutkConnectionOnlineCheck.Result result = actionResponse.getResponse();
                        int code = result.getCode();
                        String message = result.getMessage();
                        // ok needs a non-negative code, while offline and timeout need -90 and
                        // -13, so at most one of the three branches can match. For example, code
                        // -48 skips all three and reports 1007 with the device message appended.
                        if (TutkConnectionOnlineCheck.Result.isOk(result)) {
                            PKConnection.this.handleFailure(999, null);
                        } else if (TutkConnectionOnlineCheck.Result.isOffline(result)) {
                            PKConnection.this.handleFailure(1008, null);
                        } else if (TutkConnectionOnlineCheck.Result.isTimeout(result)) {
                            PKConnection.this.handleOnlineCheckTimeout(i);
                        } else if (code == -48) {
                            DebugLog.logError("Invalid error code = " + code);
                            PKConnection.this.handleFailure(1007, "Max session when connecting [" + message + "]");
                        } else if (code == -18) {
                            DebugLog.logError("Invalid error code = " + code);
                            DebugLog.logError("IOTC connection received -18, Uid = " + PKConnection.this.uid);
                            PKConnection.this.handleFailure(1004, null);
                        } else {
                            DebugLog.logError("Invalid error code = " + code);
                            PKConnection.this.handleFailure(1004, null);
                        }
                        return;
                    }
                    DebugLog.logInvalidPrecondition();
                }
            }

            @Override // unnamed.ActionCallback2
            public void onFinished(ActionContext<TutkConnectionOnlineCheck.Request> actionContext) {
                // Clearing the field here, whatever the outcome, lets the next startOnlineCheck go
                // ahead.
                PKConnection.this.onlineCheck = null;
            }

            @Override // unnamed.ActionCallback2
            public void onError(ActionContext<TutkConnectionOnlineCheck.Request> actionContext, Throwable th) {
                DebugLog.logInvalidPrecondition();
            }
        });
        this.onlineCheck = tutkConnectionOnlineCheck;
        CONNECTION_QUEUE.enqueue(tutkConnectionOnlineCheck);
    }

    /**
     * startSession and stopSession do nothing in this class. restartSession and disconnect call
     * them in that order.
     */
    @Override // unnamed.Connection
    public synchronized void stopSession() {
    }

    @Override // unnamed.Connection
    public synchronized void disconnect() {
        // Once online is false, markActive stops posting stage events for this connection.
        this.online = false;
        stopSession();
    }

    @Override // unnamed.Connection
    public void refreshDeviceInfo() {
        readDeviceInfo();
    }

    public void resetHardwareVersion() {
        this.hardwareVersion = "?";
    }

    @Override // unnamed.Connection
    public void resetStatus() {
        this.status = "?";
    }

    public void setDetail(String str) {
        this.detail = str;
    }

    public void setDevInfo(String str) {
        this.devInfo = str;
    }

    public void setDeviceName(String str) {
        this.deviceName = str;
    }

    public void setDeviceType(String str) {
        this.deviceType = str;
    }

    public void setFirmware(String str) {
        this.firmware = str;
    }

    public void setHardwareVersion(String str) {
        this.hardwareVersion = str;
    }

    /**
     * Prefixes the UID, so uid "A" with text "x" logs "A x". Levels 2 to 7 each pick a DebugLog
     * call, with 6 and 7 going to the same one, and any other level logs nothing.
     */
    public void logMessage(int i, String str) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.uid);
        sb.append(" ");
        sb.append(str);
        String sb2 = sb.toString();
        if (i == 2) {
            DebugLog.writeLog(sb2, 1);
        } else if (i == 3) {
            DebugLog.writeLevel(sb2, 1);
        } else if (i == 4) {
            DebugLog.logWarning(sb2);
        } else if (i == 5) {
            DebugLog.writeWarning(sb2, 1);
        } else if (i == 6) {
            DebugLog.logLevel(sb2, 1);
        } else if (i == 7) {
            DebugLog.logLevel(sb2, 1);
        }
    }

    /**
     * Turns an IOTC connect error code into readable text; for example -18 becomes "Exceed the max
     * session number when connecting.(-18)". It then stores the code as decimal text in deviceType
     * and the text in detail, and logs the text at level 7.
     */
    public void reportConnectError(int i) {
        String str2;
        if (i == -90) {
            str2 = String.format("All Server response can not find device [Device Offline].(%d)", Integer.valueOf(i));
        } else if (i == -48) {
            str2 = String.format("The device exceed the max session when connecting.(%d)", Integer.valueOf(i));
        } else if (i == -24) {
            str2 = String.format("The device is not on listening when connecting.(%d)", Integer.valueOf(i));
        } else if (i == -10) {
            str2 = String.format("UID is not registered when connecting.(%d)", Integer.valueOf(i));
        } else if (i == -16) {
            str2 = String.format("Can't Get local IP when connecting.(%d)", Integer.valueOf(i));
        } else if (i == -15) {
            str2 = String.format("Wrong UID when connecting.(%d)", Integer.valueOf(i));
        } else if (i == -13) {
            str2 = String.format("Timeout when connecting.(%d)", Integer.valueOf(i));
        } else if (i == -12) {
            // -12 is the only code that acts as well as reports. It reinitializes the config and
            // starts a session before the message is built, and its message has no code suffix.
            this.config.initialize();
            startSession();
            str2 = String.format("Don't call IOTC_Initialize() when searching.");
        } else if (i == -2) {
            str2 = String.format("Can't resolved server's Domain name when connecting.(%d)", Integer.valueOf(i));
        } else if (i == -1) {
            str2 = String.format("Server not response when connecting.(%d)", Integer.valueOf(i));
        } else {
            switch (i) {
                case -20:
                    str2 = String.format("IOTC_Connect_ByXX() is calling when connecting.(%d)", Integer.valueOf(i));
                    break;
                case -19:
                    str2 = String.format("Device is NOT online when connecting.(%d)", Integer.valueOf(i));
                    break;
                case -18:
                    str2 = String.format("Exceed the max session number when connecting.(%d)", Integer.valueOf(i));
                    break;
                default:
                    str2 = String.format("Failed to connect device when connecting.(%d)", Integer.valueOf(i));
                    break;
            }
        }
        setDeviceType("" + i);
        setDetail(str2);
        logMessage(7, str2);
    }

    /**
     * Action run by the connection queue. onDispatch starts an asynchronous IOTC online check, and
     * the library's callback completes the action with a Result built from the returned code and
     * bytes.
     */
    public static final class TutkConnectionOnlineCheck extends ActionWithStartCallback<TutkConnectionOnlineCheck.Request, TutkConnectionOnlineCheck.Result> {

        public ConnectionConfig config;

        public IOTCAPIs iotcApis;

        public static class Request {

            public int timeout;

            public String uid;

            public Request(int i, String str) {
                this.timeout = i;
                this.uid = str;
            }

            public int getTimeout() {
                return this.timeout;
            }

            public String getUid() {
                return this.uid;
            }
        }

        public static class Result {

            public int code;

            public String message;

            public boolean ok;

            public boolean offline;

            public boolean timeout;

            /**
             * The message is the returned bytes, decoded with the platform default charset and
             * trimmed. ok is true for any code of 0 or more, offline only for -90 and timeout only
             * for -13, so a code such as -18 leaves all three false.
             */
            public Result(int i, byte[] bArr) {
                this.code = i;
                this.message = new String(bArr).trim();
                this.ok = i >= 0;
                this.offline = i == -90;
                this.timeout = i == -13;
            }

            public static boolean isOffline(Result result) {
                return result.offline;
            }

            public static boolean isOk(Result result) {
                return result.ok;
            }

            public static boolean isTimeout(Result result) {
                return result.timeout;
            }

            public int getCode() {
                return this.code;
            }

            public String getMessage() {
                return this.message;
            }
        }

        public TutkConnectionOnlineCheck(ConnectionConfig connectionConfig, IOTCAPIs iOTCAPIs, Request request, ActionStartListener<Request> actionStartListener, ActionCallback2<Request, Result> actionCallback2) {
            super(request, actionStartListener, actionCallback2);
            this.config = connectionConfig;
            this.iotcApis = iOTCAPIs;
        }

        @Override
        public void onDispatch(StackTraceElement[] stackTraceElementArr) {
            // Retry initialization until it succeeds or the action is no longer pending
            while (this.config.initialize() < 0) {
                // An interrupted sleep is logged with the dispatching stack trace and the loop
                // carries on. The loop ends when initialize returns 0 or more, or earlier when the
                // action is no longer pending.
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    DebugLog.logErrorWithStack(e.toString(), stackTraceElementArr);
                }
                if (!isPending()) {
                    return;
                }
            }
            String uid = getActionContext().getActionInfo().getUid();
            // The listener is registered on this check's IOTCAPIs instance before the check is
            // issued, because the check's result comes back through it into succeedWith.
            this.iotcApis.setOnLineResultCBListener((code, bytes) -> {
                new String(bytes).trim();
                succeedWith(new Result(code, bytes));
            });
            // The UID is passed both as the device id and, as bytes, in the third argument,
            // together with the request's timeout and this check's IOTCAPIs instance.
            IOTCAPIs.IOTC_Check_Device_On_Line(uid, getActionContext().getActionInfo().getTimeout(), uid.getBytes(), this.iotcApis);
        }

        @Override
        public long getTimeout() {
            return getActionContext().getActionInfo().getTimeout();
        }

        @Override
        public String getTag() {
            return "Connection";
        }
    }
}
