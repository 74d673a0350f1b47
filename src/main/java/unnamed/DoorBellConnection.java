/*
 * Drives one doorbell reached over P2P: a connection state code, a password and live and playback
 * flags live on the object, and each device command turns the 20-character uid into a
 * DeviceIdentifier, wraps the password with buildCredentials and hands a request plus callback to
 * a service fetched from AlarmEventHandler. Callbacks pass result codes to handleActionResult or
 * handleActionError, which map them onto connectionState and hand it to handleFailure for logging,
 * detail text and EventBus posts. Most commands do nothing unless the state is 1001 or 1002, which
 * startSession reaches by setting 1001 and sending a password check whose success sets 1002.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;

import com.cydara.entity.LoginResult;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import tw.selvitro.model.backend.ResponseAccountIdGet;
import tw.selvitro.model.backend.ResponseDeviceUser;
import tw.selvitro.model.connection.PKConnection;
import tw.solbelio.wrapper.DevControlService;
import tw.solbelio.wrapper.DevP2PViewService;
import tw.solbelio.wrapper.DevSetupService;
import tw.solbelio.wrapper.WrapperP2PHandler;
import tw.welvavo.PKApplication;
import org.greenrobot.eventbus.EventBus;

/**
 * Connection for one doorbell, keyed by the inherited uid. It implements the camera-control and
 * lifecycle interfaces, so callers outside see live view, playback, mute, flip, PIN and time-zone
 * operations. Internally every operation goes through one of three services (control, setup, view)
 * looked up on each call from AlarmEventHandler. A call therefore fails with a log line, not an
 * exception, when a service is not yet available. State codes used by the class: 1000 init, 1001
 * connecting, 1002 connected, 1003 wrong password, 1004 fail, 1005 disconnected, 1006 stop, 1008
 * device offline, and 999, which check sets when the device reports online.
 */
public class DoorBellConnection extends PKConnection implements CameraControl<P2PView, P2PView, DoorBellConnection.RecordFileItem>, LifecycleListener {

    // state
    public int connectionState = 1000;
    /**
     * Last message handed to handleFailure, kept next to connectionState so that a repeated state
     * with the same message can be skipped there. Two null messages count as equal.
     */
    public String connectionMessage = "";
    /**
     * Raw password, without the wrapping that buildCredentials adds. It starts as the fixed
     * default, and hasPin reports true only once updatePin, changePin or setInitPassword has
     * replaced it with another value.
     */
    public String devicePassword = getDefaultPassword();

    /**
     * Set by the add-device callbacks: true on result 1, false on any other result or error.
     * isAddAndBindDone needs both this flag and bindDone.
     */
    public boolean addDeviceDone;
    /**
     * True only after a bind whose account list contains the logged-in user
     * (startBindOnlineAlarm), or a plain bind returning 1 (addDeviceWithAlarm).
     */
    public boolean bindDone;
    /**
     * Set true only when a live start returns 1. While it is false, setMute stores its request in
     * pendingMute instead of calling the view service.
     */
    public boolean liveStarted = false;
    /**
     * Frame size from the last onFlagChanged callback, passed in LiveStartedEvent. It is still
     * null if a start result arrives before any size callback.
     */
    public Rect videoRect = null;

    /**
     * View and activity remembered by showLive and startPlayback. startPlaybackItem refuses to run
     * while either is null, so a pause/resume through enqueueRecordCommand needs an earlier
     * startPlayback.
     */
    public P2PView playerView;
    public Activity activity;
    /**
     * Mode passed to startLive; setLiveVideoMode changes it for the next showLive only.
     */
    public int liveVideoMode = 1;
    /**
     * Record chosen by enqueueRecordCommand command 16. startPlayback returns without playing
     * while it is null, and commands 0 and 1 act only when given this same instance.
     */
    public RecordFileItem playbackItem;

    /**
     * True only after a playback start returns 1. stopSubShow stops the view only while this is
     * set.
     */
    public boolean playbackStarted = false;
    /**
     * Zone derived from the device's zone index in onEventCode. getTimeZoneInfo and isTimeSynced
     * read it.
     */
    public TimeZone deviceTimeZone;
    /**
     * Device clock text saved from a successful getDeviceTime result in sendStreamDisable.
     */
    public String scheduledTime;
    /**
     * Mute request made before the live stream started. onVideoPts applies it once and clears it.
     */
    public boolean pendingMute = false;

    // tasks
    public static DevControlService.GetFriendStatus friendStatusTask;
    /**
     * Last bind task started by startBindOnlineAlarm, kept so a move to state 1008 can cancel it
     * while it is still pending.
     */
    public DevSetupService.BindOnlineAlarm bindAlarmTask = null;
    /**
     * In-flight Wi-Fi list task. onFinished sets it back to null, and refreshWifiList will not
     * start a second request while it is pending.
     */
    public DevControlService.GetWifiList wifiListRequest;

    /**
     * Guard so only one device-time request from sendStreamDisable runs at a time. It is cleared
     * before the request and set again in both onResult and onError.
     */
    public boolean timeSyncAllowed = true;

    /**
     * Listener installed on the view service by showLive, startPlaybackItem and successful live,
     * playback or password actions. Each override records what this connection needs, then calls
     * the dispatcher's own method.
     */
    public DevP2PViewService.CallbackDispatcher viewListener = new DevP2PViewService.CallbackDispatcher() {
        @Override
        public void onFlagChanged(int w, int h, boolean fixed) {
            // The rectangle is anchored at 0,0 with the reported width and height.
            videoRect = new Rect(0, 0, w, h);
            super.onFlagChanged(w, h, fixed);
        }

        @Override
        public void onPairChanged(int w, int h) {
            // During playback the second value is stored as the record's channel, so a later
            // startPlaybackItem resumes on that channel.
            if (playbackItem != null) {
                playbackItem.getRecordFile().setChannel(h);
            }
            super.onPairChanged(w, h);
        }

        @Override
        public void onCodePair(int callId, int value) {
            // Events for other devices are ignored: callId must equal this uid's numeric id. For
            // example, uid "1234567GW" followed by eleven zeros parses to id "1234567", so only
            // callId 1234567 passes.
            DeviceIdentifier identifier = parseDeviceUid(uid);
            if (identifier == null) {
                return;
            }
            if (callId != Integer.parseInt(identifier.getId())) {
                return;
            }
            DeviceStatusChangedEvent.Builder builder = new DeviceStatusChangedEvent.Builder();
            builder.uid = uid;
            // Any value other than 1 is posted as status 0.
            if (value != 1) {
                builder.status = 0;
            } else {
                builder.status = 1;
            }
            EventBus.getDefault().post(new DeviceStatusChangedEvent(builder));

            super.onCodePair(callId, value);
        }

        @Override
        public void onIndexArray(int w, int[] indexes) {
            // The first argument is stored as the connection status text, for example 3 becomes
            // "3".
            DoorBellConnection.this.setStatus("" + w);
            super.onIndexArray(w, indexes);
        }

        @Override
        public void onVideoPts(int pts) {
            super.onVideoPts(pts);

            // Applied on the first video frame timestamp after live start, because setMute only
            // defers requests while liveStarted is false.
            if (pendingMute) {
                pendingMute = false;
                DoorBellConnection.this.setMute(true);
            }
        }

        @Override
        public void onEventCode(int value) {
            // The device sends a zone index counted from 11 hours west of UTC. It is turned into a
            // raw offset in milliseconds; for example, value 19 gives (19 - 11) * 3,600,000 =
            // 28,800,000 (UTC+8), and value 11 gives 0. The same mapping is used in reverse by
            // syncTimeZone.
            int o = (value - 11) * 3600 * 1000;
            try {
                // The local zone is preferred when its raw offset matches. Otherwise the first
                // zone id with that offset is taken. No match gives an empty array, and the index
                // error lands in the catch below, which only logs.
                if (TimeZone.getDefault().getRawOffset() == o) {
                    deviceTimeZone = TimeZone.getDefault();
                } else {
                    deviceTimeZone = TimeZone.getTimeZone(TimeZone.getAvailableIDs(o)[0]);
                }
                ConnectionStatusEvent event = new ConnectionStatusEvent(uid, 1);
                EventBus.getDefault().post(event);

            } catch (Exception e) {
                DebugLog.error(o + ", e = " + e.toString());
            }

            super.onEventCode(value);
        }
    };

    /**
     * The device name is fixed to "DoorBell" for every instance.
     */
    public DoorBellConnection(ConnectionConfig config, ConnectionListener parent, ConnectionManager manager, String uid) {
        super(config, parent, manager, uid);
        deviceName = "DoorBell";
    }

    /**
     * Accepts only a uid of exactly 20 characters that contains "GW", and returns the text before
     * the first "GW" as the device id. For example, "1234567GW00000000000" gives "1234567". Any
     * other uid logs an error and returns null, which callers treat as "cannot address the
     * device".
     */
    public static DeviceIdentifier parseDeviceUid(String uid) {
        if (uid.length() == 20 && uid.contains("GW")) {
            String s = uid.split("GW")[0];
            return new DeviceIdentifier(s);

        } else {
            DebugLog.error();
            return null;
        }
    }

    /**
     * Inverse of parseDeviceUid: for id "1234567", "1234567GW" is padded with eleven zeros to 20
     * characters. An id longer than 18 characters yields more than 20 characters and returns null.
     */
    public static String buildDeviceUid(DeviceIdentifier identifier) {
        // device id followed by "GW", padded with zeros to 20 characters
        StringBuilder builder = new StringBuilder(identifier.getId() + "GW");
        while (builder.length() < 20) {
            builder.append("0");
        }
        if (builder.length() != 20) {
            DebugLog.error();
            return null;
        }
        return builder.toString();
    }

    /**
     * Only 1001 (connecting) and 1002 (connected) count. 1003 returns false quietly, and every
     * other state also returns false but logs it first.
     */
    public final boolean isConnectingOrConnected() {
        switch (connectionState) {
            case 1001:
            case 1002:
                return true;
            case 1003:
                return false;
        }
        DebugLog.error("connection state = " + connectionState);
        return false;
    }


    /**
     * The value 0 is returned for every doorbell.
     */
    public int getCameraType() {
        return 0;
    }

    @Override
    public boolean hasPin() {
        // Compares against getDefaultPassword, so a device still on the default password has no
        // PIN, and the add-device paths refuse to run.
        return !devicePassword.equals(getDefaultPassword());
    }

    /**
     * Works out whether the signed-in account is among the device's users and passes that as the
     * close-on-timeout flag to addDeviceAndBind. Returns false at once for a null relationship.
     * Without a signed-in account the flag stays false but the add still runs. Null or empty user
     * keys are logged and skipped.
     */
    public boolean bindDeviceUsers(String deviceName, ResponseDeviceUser.DeviceUserRelationship deviceUserRelationship, ActionCallback<BindOnlineAlarmRequest, DevSetupService.BindOnlineAlarm.BindAlarmStep, Void> actionCallback) {
        Map<String, ResponseDeviceUser.User> userMap;
        String userId;
        boolean owner = false;

        if (deviceUserRelationship == null) {
            DebugLog.error();
            return false;
        }

        userMap = deviceUserRelationship.exportAllUserMap();
        UserAccount userAccount = DeviceConfigStore.getInstance().getAccount();
        if (userAccount != null) {
            userId = "" + userAccount.getId();
            for (Map.Entry<String, ResponseDeviceUser.User> entry : userMap.entrySet()) {
                String key = entry.getKey();
                if (key == null || key.isEmpty()) {
                    DebugLog.error();
                    continue;
                }

                // The account id is compared as text against the map keys. The first match ends
                // the loop.
                if (userId.equals(key)) {
                    owner = true;
                    break;
                }
            }
        }

        // The boolean result is addDeviceAndBind's: false when there is no PIN, no setup service
        // or the uid does not parse; true when the add request was sent.
        return addDeviceAndBind(deviceName, owner, deviceUserRelationship, actionCallback);
    }

    @Override
    public void handleFailure(int state, String message) {
        // messageChanged is false when both messages are null or equal, and true otherwise,
        // including when only one of them is null.
        boolean messageChanged = false;
        if (connectionMessage != null || message != null) {
            messageChanged = connectionMessage == null || !connectionMessage.equals(message);
        }
        // For states 999, 1002, 1003, 1007 and 1008 every call is processed. For any other state a
        // call is dropped when the state and message are both unchanged. For example, two calls of
        // handleFailure(1006, null) run only once, while two calls of handleFailure(1002, null)
        // both run.
        if (state != 999
                && state != 1002
                && state != 1003
                && state != 1007
                && state != 1008) {

            // Skip duplicated messages, except connect status is updated
            if (connectionState == state && !messageChanged) {
                return;
            }
        }

        // The state and message are stored before the name lookup, so the switch below and later
        // calls see the new values.
        connectionState = state;
        connectionMessage = message;

        String name;

        // Maps each state to a display name for the detail text. 999 and 1007 fall to the empty
        // default.
        switch (state) {
            case 1000:
                name = "Init";
                break;
            case 1001:
                name = "Connecting";
                break;
            case 1002:
                name = "Connected";
                break;
            case 1003:
                name = "Wrong Password";
                break;
            case 1004:
                name = "Fail";
                break;
            case 1005:
                // Entering 1005 also posts a ConnectionErrorEvent with kind 2 and code 1005.
                // stopSession is the path in this class that sets it.
                ConnectionErrorEvent event = new ConnectionErrorEvent(uid, 2, 1005);
                EventBus.getDefault().post(event);
                name = "Disconnected";
                break;
            case 1006:
                name = "Stop";
                break;
            case 1008:
                name = "Device Offline";
                break;
            default:
                name = "";
                break;
        }

        // For 1008 (offline) the connect error -90 is reported and a pending bind is cancelled.
        // This branch skips the device-type, detail and log updates that other states get.
        if (state == 1008) {
            reportConnectError(-90);

            // stop the running bind procedure
            ActionTask task = bindAlarmTask;
            if (task != null && task.isPending()) {
                bindAlarmTask.cancelTask();
            }

        } else {
            // Other states are stored as text, for example "1002" as the device type and
            // "Connected, <message>" as the detail. The log is written at error level only when a
            // message is present.
            setDeviceType("" + state);
            setDetail(name + ", " + message);

            if (message != null) {
                DebugLog.error(uid + ", " + name + ", " + message);

            } else {
                DebugLog.info(uid + ", " + name);
            }
        }

        // A log event is posted on every processed call. Its time field is the Date.toString text
        // of the current moment.
        String tag = DoorBellConnection.class.getSimpleName();
        String time = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        time = date.toString();
        ConnectionLogEvent event = new ConnectionLogEvent(uid, 2, tag, state, message, time);
        EventBus.getDefault().post(event);
    }

    /**
     * The password the device is reached with; DeviceChannel calls it the MAC address string.
     */
    @Override
    public String getPinString() {
        return devicePassword;
    }

    @Override
    public int getConnectionStatus() {
        return connectionState;
    }

    /**
     * A P2P device has no IOTC session mode; 0 is reported.
     */
    @Override
    public int logSessionInfo() {
        DebugLog.info(uid + ", connection state = " + connectionState);
        return 0;
    }

    /**
     * Ends a playback; the doorbell streams one view at a time, so this stops it.
     */
    @Override
    public void requestStop() {
        stopSubShow();
    }

    /**
     * Client-side flip state. It starts false and is not read back from the device, so it can
     * disagree with the picture after a reconnect.
     */
    public boolean imageReversed = false;

    /**
     * Flips the picture upside down, or back.
     */
    @Override
    public void toggleFlipMode() {
        // Each call inverts the flag and sends the matching command. That command is dropped while
        // the connection is neither connecting nor connected, but the flag still changes.
        imageReversed = !imageReversed;
        if (imageReversed) {
            enableImageReverse();
        } else {
            disableImageReverse();
        }
    }

    /**
     * The doorbell's picture cannot be turned.
     */
    @Override
    public void toggleRotateMode() {
        DebugLog.logUnsupported();
    }

    /**
     * Makes this account the only one the doorbell sends its alarms (and rings) to.
     */
    public void resetAlarmSettings() {
        // Requires the setup service, a parseable uid and a connecting or connected state. It
        // binds with an empty account list and the close flag set. With no accounts,
        // startBindOnlineAlarm leaves bindDone false even on success.
        DevSetupService service = AlarmEventHandler.getSetupService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null || !isConnectingOrConnected()) {
            DebugLog.error();
            return;
        }
        startBindOnlineAlarm(service, identifier, new String[0], true, null);
    }

    /**
     * The uid of the doorbell the app knows under this P2P device id, or null.
     */
    public static String findUidByDeviceId(String deviceId) {
        // Null input or no device list gives null. Uids that fail the 20-character "GW" shape are
        // skipped before parsing, so parseDeviceUid does not log for them. The first device whose
        // parsed id equals deviceId wins.
        if (deviceId == null) {
            return null;
        }
        List<GateDevice> devices = PKApplication.getDevices();
        if (devices == null) {
            return null;
        }
        for (GateDevice device : devices) {
            String uid = device.getUid();
            if (uid == null || uid.length() != 20 || !uid.contains("GW")) {
                continue;
            }
            DeviceIdentifier identifier = parseDeviceUid(uid);
            if (identifier != null && deviceId.equals(identifier.getId())) {
                return uid;
            }
        }
        return null;
    }

    public boolean isAddAndBindDone() {
        return addDeviceDone && bindDone;
    }

    /**
     * Sets both flags locally without sending anything to the device.
     */
    public void markAddAndBindDone() {
        addDeviceDone = true;
        bindDone = true;
    }

    @Override
    public void markActive() {
        // After the base bookkeeping, a device not yet marked online gets a password check with
        // one retry.
        super.markActive();

        if (!online) {
            sendLiveCommand(1);
        }
    }

    @Override
    public synchronized void disconnect() {
        // The state returns to 1000 without going through handleFailure, so no log or event is
        // posted for this change.
        super.disconnect();
        connectionState = 1000;
    }

    @Override
    public void resetConnection() {
        // Unlike disconnect, this does not call the base disconnect. It only resets the state to
        // 1000 and marks the device offline, so the next markActive sends a new password check.
        connectionState = 1000;
        online = false;
    }

    /**
     * Precondition: password is non-null. A non-default password is sent wrapped, for example
     * "123456" becomes "tu123456tk". The default password is sent unchanged.
     */
    public final PasswordCredential buildCredentials(String password) {
        String newPassword;
        if (!password.equals(getDefaultPassword())) {
            newPassword = String.format("tu%stk", password);
        } else {
            newPassword = password;
        }

        return new PasswordCredential(newPassword);
    }

    /**
     * Sends a password check, the request whose success handleActionResult treats as connected
     * (state 1002). Result 9998 with retries left starts a fresh check and skips
     * handleActionResult for the failed attempt. With retryCount 2 there are at most three checks.
     * Every other result, or the last attempt, goes to handleActionResult.
     */
    public final void sendLiveCommand(final int retryCount) {
        DevControlService service = AlarmEventHandler.getControlService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null) {
            DebugLog.error();
            return;
        }

        BindOnlineAlarmRequest params = buildDeviceParams(identifier, getDevicePassword());
        service.checkPassword(params, new ActionCallback<BindOnlineAlarmRequest, Void, Void>() {
            public void onResult(ActionContext<BindOnlineAlarmRequest> actionContext, ActionResponse<Void> response, int code) {
                if (retryCount > 0 && code == 9998) {
                    sendLiveCommand(retryCount - 1);
                    DoorBellConnection.this.logMessage(5, "start retry for network error, remaining retry count = " + retryCount);

                } else {
                    handleActionResult(actionContext, code);
                }
            }

            public void onError(ActionContext<BindOnlineAlarmRequest> actionContext, Throwable throwable) {
                handleActionError(actionContext, throwable);
            }
        });
    }

    @Override
    public void readDeviceInfo() {
        // Runs only while connecting or connected. It posts a stage event first. The Wi-Fi list is
        // refreshed only when the hardware version is the "?" placeholder, because refreshWifiList
        // stores the active network's name there. The firmware version is requested only while
        // firmware is still "?".
        if (!isConnectingOrConnected()) {
            return;
        }
        EventBus.getDefault().post(new ConnectStageEvent(uid, 2, "READ DEVINFO", false));
        if (getHardwareVersion() != null && getHardwareVersion().equals("?")) {
            refreshWifiList();
        }

        DevControlService service = AlarmEventHandler.getControlService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null) {
            DebugLog.error();
            return;
        }

        if ("?".equals(firmware)) {
            service.getDeviceVersion(buildDeviceParams(identifier, getDevicePassword()), new ActionCallback<BindOnlineAlarmRequest, Void, WrapperP2PHandler.GetDeviceVersion.VersionResult>() {
                public void onResult(ActionContext<BindOnlineAlarmRequest> actionContext, ActionResponse<WrapperP2PHandler.GetDeviceVersion.VersionResult> response, int code) {
                    if (code == 1 && response != null) {
                        // The version replaces the placeholder and a status event of kind 0 is
                        // posted. Any result, success or not, then goes through
                        // handleActionResult.
                        firmware = response.getResponse().getVersion();
                        EventBus.getDefault().post(new ConnectionStatusEvent(uid, 0));
                    } else {
                        DebugLog.error("actionResult = " + code);
                    }
                    handleActionResult(actionContext, code);
                }

                public void onError(ActionContext<BindOnlineAlarmRequest> actionContext, Throwable throwable) {
                    DebugLog.error(throwable.getMessage());
                    handleActionError(actionContext, throwable);
                }
            });
        }
    }

    @Override
    public void sendStreamDisable() {
        // Reads the device clock. It needs a connecting or connected state and is skipped while an
        // earlier read is still running.
        if (!isConnectingOrConnected()) {
            return;
        }
        if (!timeSyncAllowed) {
            return;
        }
        timeSyncAllowed = false;

        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (identifier == null) {
            DebugLog.error();
            return;
        }

        BindOnlineAlarmRequest params = buildDeviceParams(identifier, getDevicePassword());

        DevControlService service = AlarmEventHandler.getControlService();
        if (service == null) {
            DebugLog.error();
            return;
        }

        ActionCallback callable = new ActionCallback<BindOnlineAlarmRequest, Void, WrapperP2PHandler.GetDeviceTime.DeviceTimeResult>() {
            public void onResult(ActionContext<BindOnlineAlarmRequest> actionContext, ActionResponse<WrapperP2PHandler.GetDeviceTime.DeviceTimeResult> response, int code) {
                if (code == 1 && response != null) {
                    // On success stopLive sends a fresh password check, and then the device time
                    // text is stored for getTimeZoneInfo and isTimeSynced before a status event of
                    // kind 1 is posted.
                    stopLive();
                    scheduledTime = response.getResponse().getTime();
                    ConnectionStatusEvent event = new ConnectionStatusEvent(uid, 1);
                    EventBus.getDefault().post(event);
                }

                timeSyncAllowed = true;
                handleActionResult(actionContext, code);
            }

            public void onError(ActionContext<BindOnlineAlarmRequest> actionContext, Throwable throwable) {
                DebugLog.error(uid + throwable.getMessage());
                timeSyncAllowed = true;
                handleActionError(actionContext, throwable);
            }
        };

        service.getDeviceTime(params, callable);
    }


    /**
     * Sends the reverse command with value 1 directly through P2PHandler, using the wrapped
     * password. The control service is only checked for presence and the call returns no result
     * here.
     */
    public void enableImageReverse() {
        if (!isConnectingOrConnected()) {
            return;
        }
        DebugLog.error();

        DevControlService service = AlarmEventHandler.getControlService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null) {
            DebugLog.error();
            return;
        }

        BindOnlineAlarmRequest request = buildDeviceParams(identifier, getDevicePassword());
        P2PHandler.getInstance().setImageReverse(identifier.getId(), request.getDeviceKey().getPassword(), 1, 0);
    }


    /**
     * Same call as enableImageReverse with value 0.
     */
    public void disableImageReverse() {
        if (!isConnectingOrConnected()) {
            return;
        }
        DebugLog.error();

        DevControlService service = AlarmEventHandler.getControlService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null) {
            DebugLog.error();
            return;
        }

        BindOnlineAlarmRequest request = buildDeviceParams(identifier, getDevicePassword());
        P2PHandler.getInstance().setImageReverse(identifier.getId(), request.getDeviceKey().getPassword(), 0, 0);
    }

    @Override
    public void stopSubShow() {
        // The view is stopped only while a playback is running and a view is attached. Clearing
        // the callback detaches viewListener from the view service.
        if (!isConnectingOrConnected()) {
            return;
        }
        DevP2PViewService service = AlarmEventHandler.getViewService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null) {
            DebugLog.error();
            return;
        }

        DebugLog.info(uid);

        if (playbackStarted && playerView != null) {
            liveStarted = false;
            playbackStarted = false;
            service.stopView(playerView, identifier.getId());
            service.setCallback(null);
        }
    }

    @Override
    public void stopMainShow() {
        // Unlike stopSubShow, this does not check the connection state or whether anything is
        // playing. It always clears both flags, stops the view and posts a LiveStateEvent with
        // muted false and succeeded true.
        DevP2PViewService service = AlarmEventHandler.getViewService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null) {
            DebugLog.error();
            return;
        }

        DebugLog.info(uid);
        liveStarted = false;
        playbackStarted = false;
        service.stopView(playerView, identifier.getId());
        service.setCallback(null);

        EventBus.getDefault().post(new LiveStateEvent(uid, false, true));
    }


    /**
     * A pending request makes this call a no-op. A finished task is cancelled and replaced. A new
     * request is sent only at state 1002 exactly, not while still connecting.
     */
    public void refreshWifiList() {
        ActionTask task = wifiListRequest;
        if (task != null) {
            if (task.isPending()) {
                return;
            }
            wifiListRequest.cancelTask();
        }

        if (connectionState != 1002) {
            return;
        }

        DevControlService service = AlarmEventHandler.getControlService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null) {
            DebugLog.error();
            return;
        }

        BindOnlineAlarmRequest request = buildDeviceParams(identifier, getDevicePassword());
        ActionCallback callable = new ActionCallback<BindOnlineAlarmRequest, Void, WrapperP2PHandler.WifiList.WifiListResult>() {
            public void onResult(ActionContext<BindOnlineAlarmRequest> actionContext, ActionResponse<WrapperP2PHandler.WifiList.WifiListResult> response, int code) {
                if (code != 1 || response == null) {
                    DebugLog.error("actionResult = " + code);
                    return;
                }

                // The response's level field holds the entry count and its mode field holds the
                // index of the network in use. An index missing from any of the three arrays is
                // skipped, and empty names are dropped.
                Map<String, WifiEntry> wifiEntryMap = new HashMap<>();
                int wifiCount = response.getResponse().getLevel();
                int activeWifiIndex = response.getResponse().getMode();
                for (int i = 0; i < wifiCount; i++) {
                    String wifiName;
                    int wifiSignalStrength;
                    int wifiChannel;

                    try {
                        wifiSignalStrength = response.getResponse().getSignalLevels()[i];
                        wifiChannel = response.getResponse().getChannels()[i];
                        wifiName = response.getResponse().getNames()[i];

                    } catch (ArrayIndexOutOfBoundsException t) {
                        DebugLog.warn(t.getMessage());
                        continue;
                    }

                    if (wifiName == null || wifiName.isEmpty()) {
                        continue;
                    }

                    // The name at the in-use index is stored as the hardware version and a status
                    // event posted. readDeviceInfo relies on this to replace its "?" placeholder.
                    if (i == activeWifiIndex) {
                        DoorBellConnection.this.setHardwareVersion(wifiName);
                        ConnectionStatusEvent event = new ConnectionStatusEvent(uid, 0);
                        EventBus.getDefault().post(event);
                    }

                    // Duplicate names keep the first entry's signal and channel. The posted list
                    // follows HashMap order, not the device's order.
                    if (!wifiEntryMap.containsKey(wifiName)) {
                        WifiEntry wifiEntry = new WifiEntry(wifiName, wifiSignalStrength, wifiChannel);
                        wifiEntryMap.put(wifiName, wifiEntry);
                    }
                }

                WifiApListEvent event = new WifiApListEvent(new ArrayList<>(wifiEntryMap.values()));
                EventBus.getDefault().post(event);
            }

            public void onError(ActionContext<BindOnlineAlarmRequest> actionContext, Throwable throwable) {
                DebugLog.error(throwable.getMessage());
            }

            public void onFinished(ActionContext<BindOnlineAlarmRequest> actionContext) {
                super.onFinished(actionContext);
                wifiListRequest = null;
            }
        };
        wifiListRequest = service.getWifiList(request, callable);
    }

    @Override
    public void changePin(final String newPassword) {
        DevControlService service = AlarmEventHandler.getControlService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null) {
            DebugLog.error();
            return;
        }

        BindOnlineAlarmRequest oldDeviceParams = buildDeviceParams(identifier, getDevicePassword());
        final BindOnlineAlarmRequest newDeviceParams = buildDeviceParams(identifier, newPassword);
        if (getDevicePassword().equals(getDefaultPassword())) {
            DebugLog.error("Please using setInitPin for init pin.");
            return;
        }

        ActionCallback callable = new ActionCallback<WrapperP2PHandler.SetDevicePassword.DevicePasswordParams, Void, Void>() {
            public void onResult(ActionContext<WrapperP2PHandler.SetDevicePassword.DevicePasswordParams> actionContext, ActionResponse<Void> response, int code) {
                if (code == 1) {
                    devicePassword = newPassword;
                }
                ConnectStageEvent event = new ConnectStageEvent(uid, 1, "", false);
                EventBus.getDefault().post(event);
            }

            public void onError(ActionContext<WrapperP2PHandler.SetDevicePassword.DevicePasswordParams> actionContext, Throwable throwable) {
                DebugLog.error(throwable.toString());
            }
        };

        service.setDevicePassword(new WrapperP2PHandler.SetDevicePassword.DevicePasswordParams(oldDeviceParams.getDeviceId(), newDeviceParams.getDeviceKey(), oldDeviceParams.getDeviceKey()), callable);
    }

    @Override
    public String sendCommand(CommandMessage msg) {
        // Returns null in every case, connected or not.
        if (!isConnectingOrConnected()) {
            return null;
        }
        DebugLog.error();
        return null;
    }

    @Override
    public void refresh() {

    }


    public String getDevicePassword() {
        return devicePassword;
    }

    /**
     * Sends fixed values 9 and 0 to P2PHandler.setVideoVolume with the wrapped password. It needs
     * a connecting or connected state, and the control service is only checked for presence.
     */
    public void setVideoVolume2() {
        if (!isConnectingOrConnected()) {
            return;
        }
        DevControlService service = AlarmEventHandler.getControlService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null) {
            DebugLog.error();
            return;
        }

        BindOnlineAlarmRequest request = buildDeviceParams(identifier, getDevicePassword());
        P2PHandler.getInstance().setVideoVolume(identifier.getId(), request.getDeviceKey().getPassword(), 9, 0);
    }

    /**
     * Sends the external unlock request. Its results go through handleActionResult, which does not
     * count this action toward a move to 1002.
     */
    public void requestDeviceAction() {
        if (!isConnectingOrConnected()) {
            return;
        }
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (identifier == null) {
            DebugLog.error();
            return;
        }

        BindOnlineAlarmRequest params = buildDeviceParams(identifier, getDevicePassword());

        DevControlService service = AlarmEventHandler.getControlService();
        if (service == null) {
            DebugLog.error();
            return;
        }

        service.unlockExt(params, new ActionCallback<BindOnlineAlarmRequest, Void, Void>() {
            public void onResult(ActionContext<BindOnlineAlarmRequest> actionContext, ActionResponse<Void> response, int code) {
                handleActionResult(actionContext, code);
            }

            public void onError(ActionContext<BindOnlineAlarmRequest> actionContext, Throwable throwable) {
                DebugLog.error(uid + throwable.getMessage());
                handleActionError(actionContext, throwable);
            }
        });
    }

    /**
     * Every device request is built here so the password always passes through buildCredentials
     * first.
     */
    public final BindOnlineAlarmRequest buildDeviceParams(DeviceIdentifier identifier, String password) {
        return new BindOnlineAlarmRequest(identifier, buildCredentials(password));
    }

    public final DeviceAddCredentials buildAddDeviceParams(DeviceIdentifier identifier, String password, String deviceName) {
        return new DeviceAddCredentials(identifier, buildCredentials(password), deviceName);
    }

    /**
     * Re-types an add-device context so its result can be passed to callbacks written for bind
     * requests. The name and task pass through, and getActionInfo is cast on each call.
     */
    public final ActionContext<BindOnlineAlarmRequest> convertActionRequest(final ActionContext<DeviceAddCredentials> actionContext) {
        return new ActionContext<BindOnlineAlarmRequest>() {
            @Override
            public String getName() {
                return actionContext.getName();
            }

            @Override
            public ActionTask getAction() {
                return actionContext.getAction();
            }

            @Override
            public BindOnlineAlarmRequest getActionInfo() {
                return (BindOnlineAlarmRequest) actionContext.getActionInfo();
            }
        };
    }

    /**
     * Requires a record chosen earlier by command 16 and a non-null activity. The view and
     * activity are remembered for later resumes, and the record's channel is reset to 0 so the
     * playback starts from the first channel.
     */
    public void startPlayback(Activity activity, P2PView playerView) {
        if (!isConnectingOrConnected()) {
            return;
        }
        if (activity == null || playbackItem == null) {
            DebugLog.error();
            return;
        }

        DebugLog.info(uid);
        this.activity = activity;
        this.playerView = playerView;
        this.liveStarted = false;
        this.playbackStarted = false;

        DebugLog.info(uid + ", mLiveVideoMode = " + liveVideoMode);

        playbackItem.getRecordFile().setChannel(0);
        startPlaybackItem(playbackItem);
    }

    @Override
    public synchronized void startSession() {
        if (connectionState == 1002) {
            return;
        }
        DebugLog.info(uid);

        handleFailure(1001, null);
        sendLiveCommand(2);
    }

    @Override
    public synchronized void stopSession() {
        DebugLog.info(uid);

        if (connectionState == 1001
                || connectionState == 1002
                || connectionState == 1003) {
            handleFailure(1005, null);
        }
    }

    /**
     * Starts the shared online check with two retries.
     */
    public static void checkOnlineStatus(List<DoorBellConnection> connections) {
        check(connections, 2);
    }

    /**
     * Static guard: while a friend-status task is stored, further checks return at once.
     * onFinished clears the guard.
     */
    public static void check(final List<DoorBellConnection> connections, final int retryCount) {
        if (friendStatusTask != null) {
            return;
        }

        List<DeviceIdentifier> deviceIdentifierList = new ArrayList<>();

        // When the network is not ready or the control service is missing, the connection in hand
        // is set to 1008 and the whole check stops without a query. Connecting or connected
        // devices are not queried.
        for (DoorBellConnection connection : connections) {
            if (!connection.config.isNetworkReady() || AlarmEventHandler.getControlService() == null) {
                connection.handleFailure(1008, null);
                return;
            }
            // only check offline device
            if (connection.getConnectionState() == 1002
                    || connection.getConnectionState() == 1001) {
                continue;
            }
            deviceIdentifierList.add(parseDeviceUid(connection.getUID()));
        }

        DevControlService service = AlarmEventHandler.getControlService();
        if (service == null) {
            return;
        }
        if (deviceIdentifierList.size() <= 0) {
            return;
        }

        WrapperP2PHandler.GetFriendStatus.FriendStatusParams params = new WrapperP2PHandler.GetFriendStatus.FriendStatusParams(deviceIdentifierList);
        ActionCallback actionCallback = new ActionCallback<WrapperP2PHandler.GetFriendStatus.FriendStatusParams, Void, WrapperP2PHandler.GetFriendStatus.FriendStatusResult>() {
            public void onResult(ActionContext<WrapperP2PHandler.GetFriendStatus.FriendStatusParams> actionContext, ActionResponse<WrapperP2PHandler.GetFriendStatus.FriendStatusResult> response, int code) {
                // Results 4 and 2 are handled as timeouts. They start another check while retries
                // remain; with retryCount 2 that allows three queries in all. After the last one,
                // every listed connection not in 1001 or 1002 is marked offline (1008).
                if (code == 4 || code == 2) {
                    if (retryCount > 0) {
                        DebugLog.warn("Online check timeout, remainingRetryCount = " + retryCount);
                        check(connections, retryCount - 1);

                    } else {
                        StringBuilder builder = new StringBuilder();
                        for (DoorBellConnection connection : connections) {
                            builder.append(", ");
                            builder.append(connection.uid);

                            if (connection.getConnectionState() != 1002
                                    && connection.getConnectionState() != 1001) {

                                connection.handleFailure(1008, null);
                            }
                        }
                        DebugLog.error("RaltaRa online check timeout, uid(s) =" + builder);
                    }
                    return;
                }

                // With no response, only result 10902015 marks the idle connections offline. Any
                // other result without a response is ignored.
                if (response == null) {
                    if (code == 10902015) {
                        StringBuilder builder = new StringBuilder();
                        for (DoorBellConnection connection : connections) {
                            builder.append(", ");
                            builder.append(connection.uid);

                            if (connection.getConnectionState() != 1002
                                    && connection.getConnectionState() != 1001) {

                                connection.handleFailure(1008, null);
                            }
                        }
                        DebugLog.error("Cannot login RaltaRa server (ERROR_10902015), uid(s) =" + builder);
                    }
                    return;
                }

                // The status and id arrays must both have the reported count, or the reply is
                // dropped. Each id is matched back to its connection through the id parsed from
                // its uid. Connections that reached 1001 or 1002 meanwhile keep their state.
                // Status 0 sets 1008 and status 1 sets 999, a state handleFailure always
                // processes.
                if (code == 1) {
                    int count = response.getResponse().getStatus();
                    int[] onlineList = response.getResponse().getFriendStates();
                    String[] deviceList = response.getResponse().getFriendIds();

                    if (onlineList.length != count || deviceList.length != count) {
                        DebugLog.error("count = " + count + ", status.length = " + onlineList.length + ", contactIds.length = " + deviceList.length);
                        return;
                    }

                    Map<String, DoorBellConnection> connectionMap = new HashMap<>();
                    for (DoorBellConnection connection : connections) {
                        DeviceIdentifier identifier = parseDeviceUid(connection.uid);
                        if (identifier == null) {
                            continue;
                        }
                        connectionMap.put(identifier.getId(), connection);
                    }

                    for (int i = 0; i < count; i++) {
                        DoorBellConnection connection = connectionMap.get(deviceList[i]);
                        if (connection == null) {
                            DebugLog.error("device id = " + deviceList[i]);
                            continue;
                        }

                        if (connection.getConnectionState() == 1002
                                || connection.getConnectionState() == 1001) {
                            continue;
                        }

                        if (onlineList[i] == 0) {
                            connection.handleFailure(1008, null);

                        } else if (onlineList[i] == 1) {
                            connection.handleFailure(999, null);

                        } else {
                            DebugLog.error("Invalid status = " + onlineList[i]);
                        }
                    }

                } else {
                    DebugLog.error();
                }
            }

            public void onError(ActionContext<WrapperP2PHandler.GetFriendStatus.FriendStatusParams> actionContext, Throwable throwable) {

            }

            public void onFinished(ActionContext<WrapperP2PHandler.GetFriendStatus.FriendStatusParams> actionContext) {
                // Clears the static guard so the next checkOnlineStatus can send a query.
                friendStatusTask = null;
            }
        };

        friendStatusTask = service.getFriendStatus(params, actionCallback);
    }

    public void attachView(P2PView playerView) {
        DevP2PViewService service = AlarmEventHandler.getViewService();
        if (service == null) {
            DebugLog.error();
            return;
        }

        // Binds the given view to the view service's callback. The view is not stored on this
        // connection.
        service.bindCallback(playerView);
    }

    public void setPlayerCallback(DevP2PViewService.PlayerCallback cbObject) {
        // Sets the target inside viewListener. The listener's overrides keep doing this
        // connection's own bookkeeping before calling the dispatcher.
        viewListener.setTarget(cbObject);
    }

    public void showLive(Activity activity, P2PView playerView) {
        // Returns without logging when not connecting or connected, or when any of service,
        // activity, uid or view is missing. Both stream flags are reset before the start request,
        // and viewListener is installed first so size and pts callbacks arrive from the start.
        if (!isConnectingOrConnected()) {
            return;
        }
        DevP2PViewService service = AlarmEventHandler.getViewService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || activity == null
                || identifier == null || playerView == null) {
            return;
        }

        DebugLog.info(uid);
        liveStarted = false;
        playbackStarted = false;
        this.activity = activity;
        this.playerView = playerView;

        DebugLog.info(uid + ", mLiveVideoMode = " + liveVideoMode);

        service.setCallback(viewListener);

        ActionCallback actionCallback = new ActionCallback<DevP2PViewService.StartDoorBellLive.LiveParams, DevP2PViewService.StartDoorBellView.ViewStreamState, Void>() {
            public void onResult(ActionContext<DevP2PViewService.StartDoorBellLive.LiveParams> actionContext, ActionResponse<Void> response, int code) {
                // On 1 the live flag is set, so setMute calls go straight through.
                // LiveStartedEvent carries the last frame size, and a password check follows
                // through stopLive. 3 and 8010 only log at warning level. handleActionResult then
                // maps the code: 1 gives state 1002, 8010 gives 1006.
                if (code == 1) {
                    liveStarted = true;
                    EventBus.getDefault().post(new LiveStartedEvent(uid, videoRect));
                    stopLive();
                } else if (code == 3) {
                    DebugLog.warn(uid + ", stop door bell live");
                } else if (code == 8010) {
                    DebugLog.warn(uid + ", startIPCamStream fail, network busy, please retry later");
                } else {
                    DebugLog.error(uid + ", startIPCamStream fail, actionResult = " + code);
                }

                handleActionResult(actionContext, code);
            }

            public void onError(ActionContext<DevP2PViewService.StartDoorBellLive.LiveParams> actionContext, Throwable throwable) {
                DebugLog.error(uid + throwable.getMessage());
                handleActionError(actionContext, throwable);
            }
        };

        service.startLive(activity, playerView, buildDeviceParams(identifier, getDevicePassword()), true, liveVideoMode, actionCallback);
    }

    /**
     * Stored only; a stream already running keeps its mode.
     */
    public void setLiveVideoMode(int videoMode) {
        liveVideoMode = videoMode;
    }

    /**
     * Sends a password check with two retries through sendLiveCommand. No stream is stopped here,
     * and the check's success sets state 1002.
     */
    public final void stopLive() {
        if (!isConnectingOrConnected()) {
            return;
        }
        sendLiveCommand(2);
    }

    /**
     * Needs the activity and view saved by startPlayback or showLive. The request names the record
     * file and its current channel, which onPairChanged may have updated.
     */
    public final void startPlaybackItem(RecordFileItem recordFile) {
        if (!isConnectingOrConnected()) {
            return;
        }
        DevP2PViewService service = AlarmEventHandler.getViewService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null
                || activity == null || playerView == null) {
            DebugLog.error();
            return;
        }

        service.setCallback(viewListener);

        ActionCallback actionCallback = new ActionCallback<DevP2PViewService.StartDoorBellPlayback.PlaybackParams, DevP2PViewService.StartDoorBellView.ViewStreamState, Void>() {
            public void onResult(ActionContext<DevP2PViewService.StartDoorBellPlayback.PlaybackParams> actionContext, ActionResponse<Void> response, int code) {
                // Result 1 sets playbackStarted, which stopSubShow requires, and posts the start
                // event with the last frame size.
                if (code == 1) {
                    playbackStarted = true;
                    EventBus.getDefault().post(new LiveStartedEvent(uid, videoRect));

                } else if (code == 3) {
                    DebugLog.warn(uid + ", stop door bell playback");

                } else if (code == 8010) {
                    DebugLog.warn(uid + ", network busy, please retry later");

                } else {
                    DebugLog.error(uid + ", actionResult = " + code);
                }
                handleActionResult(actionContext, code);
            }

            public void onError(ActionContext<DevP2PViewService.StartDoorBellPlayback.PlaybackParams> actionContext, Throwable throwable) {
                DebugLog.error(uid + throwable.getMessage());
                handleActionError(actionContext, throwable);
            }
        };

        service.startPlayback(activity, playerView, buildDeviceParams(identifier, getDevicePassword()), true, recordFile.getRecordFile().getFileName(), recordFile.getRecordFile().getChannel(), actionCallback);
    }

    /**
     * Accepted only at state 1002. Command 0 toggles pause, 1 stops and 16 selects a record. Each
     * accepted command posts a StopRequestEvent carrying its number from a new thread after 500
     * ms. Unknown commands log and return false.
     */
    public boolean enqueueRecordCommand(RecordFileItem recordFile, int command) {
        DebugLog.info(uid + ", control = " + command);

        if (connectionState != 1002) {
            return false;
        }

        DevP2PViewService service = AlarmEventHandler.getViewService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null) {
            DebugLog.error();
            return false;
        }

        switch (command) {
            // toggle pause
            case 0:
                // Commands 0 and 1 act only on the same instance stored in playbackItem. An equal
                // copy returns false.
                if (playbackItem != recordFile) {
                    return false;
                }
                if (playbackItem != null) {
                    // selected means paused. An unselected item has its view stopped and becomes
                    // selected. A selected item is restarted and becomes unselected. When
                    // playbackItem and recordFile are both null, the command returns true without
                    // acting.
                    boolean selected = playbackItem.isSelected();
                    if (!selected) {
                        if (playerView == null) {
                            return false;
                        }

                        service.stopView(playerView, identifier.getId());
                        service.setCallback(null);
                    } else {
                        startPlaybackItem(playbackItem);
                    }

                    playbackItem.setSelected(!selected);

                    new Thread(() -> {
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            DebugLog.error(e.getMessage());
                        }

                        EventBus.getDefault().post(new StopRequestEvent(uid, true, 0));
                    }).start();
                }

                return true;

            // stop
            case 1:
                if (playbackItem != recordFile) {
                    return false;
                }
                if (playbackItem != null) {
                    // The channel is reset and the event queued before the view check, so a
                    // missing view still posts the event while returning false.
                    playbackItem.getRecordFile().setChannel(0);

                    new Thread(() -> {
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            DebugLog.error(e.getMessage());
                        }

                        EventBus.getDefault().post(new StopRequestEvent(uid, true, 1));
                    }).start();
                }
                if (playerView == null) {
                    return false;
                }

                service.stopView(playerView, identifier.getId());
                service.setCallback(null);
                return true;

            // select the item to play
            case 16:
                // Any record, including null, replaces the current one. Playing it needs a later
                // startPlayback.
                playbackItem = recordFile;

                new Thread(() -> {
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        DebugLog.error(e.getMessage());
                    }

                    EventBus.getDefault().post(new StopRequestEvent(uid, true, 16));
                }).start();
                return true;
        }

        DebugLog.error();
        return false;
    }

    @Override
    public void setMute(boolean mute) {
        if (!isConnectingOrConnected()) {
            return;
        }
        if (!liveStarted) {
            pendingMute = mute;
            return;
        }

        DevP2PViewService service = AlarmEventHandler.getViewService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null) {
            DebugLog.error();
            return;
        }
        service.setMute(identifier, mute, new DevP2PViewService.MediaPlayerAction.MediaPlayerCallback<DevP2PViewService.MediaPlayerSetMute.MuteParams, Void>() {
            @Override
            public void onResult(ActionContext<DevP2PViewService.MediaPlayerSetMute.MuteParams> actionContext, ActionResponse<Void> response, int code) {
                EventBus.getDefault().post(new DoorBellConnection.LiveStateEvent(uid, !actionContext.getActionInfo().isMute(), code == 1));
            }

            @Override
            public void onError(ActionContext<DevP2PViewService.MediaPlayerSetMute.MuteParams> actionContext, Throwable throwable) {
                EventBus.getDefault().post(new DoorBellConnection.LiveStateEvent(uid, !actionContext.getActionInfo().isMute(), false));
            }
        });
    }

    @Override
    public String getTimeZoneInfo() {
        String info = scheduledTime != null ? scheduledTime.replace("-", "/") : "";
        if (deviceTimeZone != null) {
            double hour = deviceTimeZone.getRawOffset() / (double) (60 * 60 * 1000);
            info = info + " " + deviceTimeZone.getID() + " " + (hour >= 0 ? "+" + hour : hour);
        }
        return info;
    }

    @Override
    public boolean isTimeSynced() {
        if (scheduledTime == null
                || deviceTimeZone == null) {
            return true;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        Date deviceTime = TimeUtils.parseBackendDate(scheduledTime, simpleDateFormat, deviceTimeZone, deviceTimeZone);
        if (deviceTime == null) {
            DebugLog.error();
            return true;
        }

        return TimeUtils.isWithin(deviceTime, Calendar.getInstance().getTime(), 5 * 60 * 1000);
    }


    public int getConnectionState() {
        return connectionState;
    }

    /**
     * The file name is the target's image prefix plus "01.jpg". Each outcome posts an
     * AlarmImageEvent: the response and code on result, or a null response, code 0 and the
     * throwable on error.
     */
    public void requestAlarmImage(AlarmEventHandler.AlarmTarget target, String eventToken) {
        DevControlService service = AlarmEventHandler.getControlService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null || eventToken == null) {
            DebugLog.error();
            return;
        }

        BindOnlineAlarmRequest params = buildDeviceParams(identifier, getDevicePassword());
        ActionCallback actionCallback = new ActionCallback<WrapperP2PHandler.GetAlarmImage.AlarmImageParams, Void, WrapperP2PHandler.GetAlarmImage.AlarmImageResult>() {
            public void onResult(ActionContext<WrapperP2PHandler.GetAlarmImage.AlarmImageParams> actionContext, ActionResponse<WrapperP2PHandler.GetAlarmImage.AlarmImageResult> response, int code) {
                EventBus.getDefault().post(new AlarmImageEvent(uid, response, code, null));
                handleActionResult(actionContext, code);
            }

            public void onError(ActionContext<WrapperP2PHandler.GetAlarmImage.AlarmImageParams> actionContext, Throwable throwable) {
                DebugLog.error(uid + throwable.getMessage());
                EventBus.getDefault().post(new AlarmImageEvent(uid, null, 0, throwable));
                handleActionError(actionContext, throwable);
            }
        };

        service.getAlarmImage(new WrapperP2PHandler.GetAlarmImage.AlarmImageParams(params, target.getImagePrefix() + "01.jpg", eventToken), actionCallback);
    }

    @Override
    public void syncTimeZone() {
        if (!isConnectingOrConnected()) {
            return;
        }
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (identifier == null) {
            DebugLog.error();
            return;
        }

        BindOnlineAlarmRequest params = buildDeviceParams(identifier, getDevicePassword());

        DevControlService service = AlarmEventHandler.getControlService();
        if (service == null) {
            DebugLog.error();
            return;
        }

        ActionCallback callable = new ActionCallback<WrapperP2PHandler.SetDeviceTimeZone.TimeZoneParams, Void, Void>() {
            public void onResult(ActionContext<WrapperP2PHandler.SetDeviceTimeZone.TimeZoneParams> actionContext, ActionResponse<Void> response, int code) {
                handleActionResult(actionContext, code);
            }

            public void onError(ActionContext<WrapperP2PHandler.SetDeviceTimeZone.TimeZoneParams> actionContext, Throwable throwable) {
                DebugLog.error(uid + throwable.getMessage());
                handleActionError(actionContext, throwable);
            }
        };

        // the device counts time zones from 0 for UTC-11
        WrapperP2PHandler.SetDeviceTimeZone.TimeZoneParams d = new WrapperP2PHandler.SetDeviceTimeZone.TimeZoneParams(params, (11 + TimeZone.getDefault().getRawOffset() / (3600 * 1000)));
        service.setDeviceTimeZone(d, callable);
    }

    @Override
    public void updatePin(byte[] password) {
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (identifier == null) {
            return;
        }

        if (password == null || password.length == 0) {
            devicePassword = getDefaultPassword();
            online = false;
        } else {
            if (password.length != 6) {
                return;
            }
            devicePassword = new String(password);
            online = false;
        }
    }

    @Override
    public void queueCommand(CommandMessage msg) {
        if (!isConnectingOrConnected()) {
            return;
        }
        DebugLog.error();
    }

    @Override
    public void sendWifiConfig(WifiAp wifi) {
        if (!isConnectingOrConnected()) {
            return;
        }
        DevControlService service = AlarmEventHandler.getControlService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null || wifi == null) {
            DebugLog.error();
            return;
        }

        ActionCallback callable = new ActionCallback<WrapperP2PHandler.SetWifi.WifiParams, Void, WrapperP2PHandler.WifiList.WifiListResult>() {
            public void onResult(ActionContext<WrapperP2PHandler.SetWifi.WifiParams> actionContext, ActionResponse<WrapperP2PHandler.WifiList.WifiListResult> response, int code) {
                if (code == 1 && response != null) {
                    DoorBellConnection.this.setHardwareVersion(actionContext.getActionInfo().getSsid());
                    DoorBellConnection.this.stopSession();
                } else {
                    DebugLog.error("actionResult = " + code);
                }
                handleActionResult(actionContext, code);
            }

            public void onError(ActionContext<WrapperP2PHandler.SetWifi.WifiParams> actionContext, Throwable throwable) {
                DebugLog.error(throwable.getMessage());
                handleActionError(actionContext, throwable);
            }
        };

        service.setWifi(new WrapperP2PHandler.SetWifi.WifiParams(buildDeviceParams(identifier, getDevicePassword()), wifi.getSsid(), wifi.getPassword()), callable);
    }

    @Override
    public void setMotionDetect(boolean enable) {
        if (!isConnectingOrConnected()) {
            return;
        }
        DevControlService service = AlarmEventHandler.getControlService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null) {
            DebugLog.error();
            return;
        }
        service.setMotion(new WrapperP2PHandler.SetMotion.MotionParams(buildDeviceParams(identifier, getDevicePassword()), enable), 3, null);
    }

    /**
     * The request already uses the new password's credentials and the contact number given. On
     * result 1 the raw password is stored. online follows the result, and a stage event is posted
     * either way. An error marks the device offline and only logs.
     */
    public void setInitPassword(final String password, String contactNumber) {
        DevControlService service = AlarmEventHandler.getControlService();
        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (service == null || identifier == null) {
            DebugLog.error();
            return;
        }

        BindOnlineAlarmRequest deviceParams = buildDeviceParams(identifier, password);
        WrapperP2PHandler.SetInitPassword.InitPasswordParams params = new WrapperP2PHandler.SetInitPassword.InitPasswordParams(deviceParams.getDeviceId(), deviceParams.getDeviceKey(), contactNumber);
        ActionCallback callable = new ActionCallback<WrapperP2PHandler.SetInitPassword.InitPasswordParams, Void, Void>() {
            public void onResult(ActionContext<WrapperP2PHandler.SetInitPassword.InitPasswordParams> actionContext, ActionResponse<Void> response, int code) {
                if (code == 1) {
                    devicePassword = password;
                }
                online = code == 1;
                ConnectStageEvent event = new ConnectStageEvent(uid, 1, "", false);
                EventBus.getDefault().post(event);
            }

            public void onError(ActionContext<WrapperP2PHandler.SetInitPassword.InitPasswordParams> actionContext, Throwable throwable) {
                online = false;
                DebugLog.error(throwable.toString());
            }
        };

        service.setInitPassword(params, callable);
    }

    @Override
    public void release() {

    }

    /**
     * Needs a PIN and the setup service. It adds the device under ownerId as its name, then on
     * result 1 binds the accounts from getRaltaraAccountIds. Unlike startBindOnlineAlarm, bindDone
     * here is just result == 1. The caller's callback gets onFinished before onResult or onError,
     * in each branch.
     */
    public boolean addDeviceWithAlarm(String ownerId, ResponseDeviceUser.DeviceUserRelationship deviceUserRelationship, final ActionCallback<BindOnlineAlarmRequest, DevSetupService.BindOnlineAlarm.BindAlarmStep, Void> actionCallback) {
        if (!hasPin()) {
            return false;
        }

        final String[] deviceIds = getRaltaraAccountIds(deviceUserRelationship);

        final DevSetupService getDeviceChallenge = AlarmEventHandler.getSetupService();
        final DeviceIdentifier identifier = parseDeviceUid(uid);
        if (getDeviceChallenge == null || identifier == null) {
            DebugLog.error();
            return false;
        }

        DeviceAddCredentials credentials = buildAddDeviceParams(identifier, getDevicePassword(), ownerId);
        ActionCallback addDeviceCallback = new ActionCallback<DeviceAddCredentials, DevSetupService.AddDevice.AddDeviceStep, Void>() {
            public void onResult(ActionContext<DeviceAddCredentials> actionContext, ActionResponse<Void> response, int code) {
                if (code == 1) {
                    // The bind starts only after the add succeeds, without the close flag, and its
                    // task is not stored in bindAlarmTask, so a move to 1008 does not cancel it.
                    addDeviceDone = true;
                    final ActionCallback bindCallback = new ActionCallback<BindOnlineAlarmRequest, DevSetupService.BindOnlineAlarm.BindAlarmStep, Void>() {
                        public void onResult(ActionContext<BindOnlineAlarmRequest> actionContext, ActionResponse<Void> response, int code) {
                            bindDone = code == 1;
                            handleActionResult(actionContext, code);

                            if (actionCallback != null) {
                                actionCallback.onFinished(actionContext);
                                actionCallback.onResult(actionContext, response, code);
                            }
                        }

                        public void onError(ActionContext<BindOnlineAlarmRequest> actionContext, Throwable throwable) {
                            DebugLog.error(uid + throwable.getMessage());
                            bindDone = false;
                            handleActionError(actionContext, throwable);

                            if (actionCallback != null) {
                                actionCallback.onFinished(actionContext);
                                actionCallback.onError(actionContext, throwable);
                            }
                        }
                    };

                    DevSetupService.BindOnlineAlarm.BindAlarmInfo info =
                            new DevSetupService.BindOnlineAlarm.BindAlarmInfo(identifier, buildCredentials(getDevicePassword()), deviceIds);
                    getDeviceChallenge.bindOnlineAlarm(info, bindCallback);

                } else {
                    // A failed add is reported through the converted context, so the caller sees
                    // one callback type for both steps.
                    DebugLog.error(uid + code);
                    addDeviceDone = false;
                    handleActionResult(actionContext, code);
                    if (actionCallback != null) {
                        actionCallback.onFinished(convertActionRequest(actionContext));
                        actionCallback.onResult(convertActionRequest(actionContext), response, code);
                    }
                }
            }

            public void onError(ActionContext<DeviceAddCredentials> actionContext, Throwable throwable) {
                DebugLog.error(uid + throwable.getMessage());
                addDeviceDone = false;
                handleActionError(actionContext, throwable);
                if (actionCallback != null) {
                    actionCallback.onFinished(convertActionRequest(actionContext));
                    actionCallback.onError(convertActionRequest(actionContext), throwable);
                }
            }
        };

        getDeviceChallenge.addDevice(credentials, addDeviceCallback);
        return true;
    }

    /**
     * Fixed default password. hasPin, changePin, updatePin and buildCredentials compare against
     * it; buildCredentials sends it without wrapping.
     */
    public String getDefaultPassword() {
        return "cj/6ej0454s/6";
    }

    /**
     * Maps each user id key of the relationship through the backend account-id map. Null or empty
     * keys, unknown users and empty mapped ids are logged and skipped. A null relationship or no
     * matches gives an empty array, and the order follows the user map's iteration.
     */
    public final String[] getRaltaraAccountIds(ResponseDeviceUser.DeviceUserRelationship deviceUserRelationship) {
        // find raltara account id
        Map<String, String> idMappingMap = PKApplication.getBackendApi().accountIds;
        List<String> deviceIds = new ArrayList<>();

        if (deviceUserRelationship != null) {
            Map<String, ResponseDeviceUser.User> map = deviceUserRelationship.exportAllUserMap();

            for (Map.Entry<String, ResponseDeviceUser.User> entry : map.entrySet()) {
                String userId = entry.getKey();
                if (userId == null || userId.isEmpty()) {
                    DebugLog.error();
                    continue;
                }
                String idMapping = idMappingMap.get(userId);
                if (idMapping == null) {
                    DebugLog.error("Not found raltara account, user id = " + userId);
                    continue;
                }
                String raltaraAccountId = idMapping;
                if (raltaraAccountId == null || raltaraAccountId.isEmpty()) {
                    DebugLog.error("Invalid raltaRaAccountId, user id = " + userId);
                    continue;
                }
                deviceIds.add(raltaraAccountId);
            }
        }

        return deviceIds.size() <= 0 ? new String[0] : deviceIds.toArray(new String[deviceIds.size()]);
    }

    /**
     * closeOnTimeout is passed on as the bind's close flag. If the add succeeds while the device
     * is already offline (1008), the add result is handed to the caller and the bind is skipped.
     * handleActionResult is not called on that path.
     */
    public boolean addDeviceAndBind(String deviceName, final boolean closeOnTimeout, ResponseDeviceUser.DeviceUserRelationship deviceUserRelationship, final ActionCallback<BindOnlineAlarmRequest, DevSetupService.BindOnlineAlarm.BindAlarmStep, Void> bindActionCallback) {
        if (!hasPin()) {
            return false;
        }

        final String[] deviceIds = getRaltaraAccountIds(deviceUserRelationship);

        final DevSetupService setupService = AlarmEventHandler.getSetupService();
        final DeviceIdentifier identifier = parseDeviceUid(uid);
        if (setupService == null || identifier == null) {
            DebugLog.error();
            return false;
        }

        DeviceAddCredentials credentials = buildAddDeviceParams(identifier, getDevicePassword(), deviceName);
        ActionCallback onAddResult = new ActionCallback<DeviceAddCredentials, DevSetupService.AddDevice.AddDeviceStep, Void>() {
            public void onResult(ActionContext<DeviceAddCredentials> actionContext, ActionResponse<Void> response, int code) {
                if (code == 1) {
                    addDeviceDone = true;
                    if (connectionState == 1008) {
                        if (bindActionCallback != null) {
                            bindActionCallback.onFinished(convertActionRequest(actionContext));
                            bindActionCallback.onResult(convertActionRequest(actionContext), response, code);
                        }

                    } else {
                        startBindOnlineAlarm(setupService, identifier, deviceIds, closeOnTimeout, bindActionCallback);
                    }

                } else {
                    DebugLog.error(uid + code);
                    // A failed add clears addDeviceDone, maps the code into the connection state
                    // and then reports to the caller through the converted context.
                    addDeviceDone = false;
                    handleActionResult(actionContext, code);
                    if (bindActionCallback != null) {
                        bindActionCallback.onFinished(convertActionRequest(actionContext));
                        bindActionCallback.onResult(convertActionRequest(actionContext), response, code);
                    }
                }
            }

            public void onError(ActionContext<DeviceAddCredentials> actionContext, Throwable throwable) {
                DebugLog.error(uid + throwable.getMessage());
                addDeviceDone = false;
                handleActionError(actionContext, throwable);
                if (bindActionCallback != null) {
                    bindActionCallback.onFinished(convertActionRequest(actionContext));
                    bindActionCallback.onError(convertActionRequest(actionContext), throwable);
                }
            }
        };

        setupService.addDevice(credentials, onAddResult);
        return true;
    }

    /**
     * The bind task is stored so that entering state 1008 can cancel it. On result 1, bindDone is
     * true only when the logged-in user id appears in deviceIds: with ids "A" and "B" and user "B"
     * it is true, and with an empty array it stays false. Any other result leaves bindDone as it
     * was.
     */
    public final void startBindOnlineAlarm(DevSetupService bindService, DeviceIdentifier identifier, final String[] deviceIds, boolean bindAndClose, final ActionCallback<BindOnlineAlarmRequest, DevSetupService.BindOnlineAlarm.BindAlarmStep, Void> onBindResult) {
        ActionCallback<BindOnlineAlarmRequest, DevSetupService.BindOnlineAlarm.BindAlarmStep, Void> actionCallback = new ActionCallback<BindOnlineAlarmRequest, DevSetupService.BindOnlineAlarm.BindAlarmStep, Void>() {
            public void onResult(ActionContext<BindOnlineAlarmRequest> actionContext, ActionResponse<Void> response, int code) {
                if (code == 1) {
                    // Without a login result, bindDone is cleared and the result is reported at
                    // once to handleActionResult and the caller's callback.
                    LoginResult loginResult = AlarmEventHandler.getLoginResult();
                    if (loginResult == null) {
                        bindDone = false;
                        DebugLog.error("Invalid loginResult.");
                        handleActionResult(actionContext, code);
                        if (onBindResult != null) {
                            onBindResult.onFinished(actionContext);
                            onBindResult.onResult(actionContext, response, code);
                        }
                        return;
                    }
                    // bound only if the logged-in account is among the bound accounts
                    boolean bindSelf = false;
                    for (String tempDevice : deviceIds) {
                        if (loginResult.getUserID().equals(tempDevice)) {
                            bindSelf = true;
                            break;
                        }
                    }
                    bindDone = bindSelf;
                }

                // handleActionResult runs before the caller's callback, so the state has already
                // changed when the caller hears back. The callback gets onFinished first, then
                // onResult.
                handleActionResult(actionContext, code);
                if (onBindResult != null) {
                    onBindResult.onFinished(actionContext);
                    onBindResult.onResult(actionContext, response, code);
                }
            }

            public void onError(ActionContext<BindOnlineAlarmRequest> actionContext, Throwable throwable) {
                DebugLog.error(uid + throwable.getMessage());
                handleActionError(actionContext, throwable);
                if (onBindResult != null) {
                    onBindResult.onFinished(actionContext);
                    onBindResult.onError(actionContext, throwable);
                }
            }
        };

        DevSetupService.BindOnlineAlarm.BindAlarmInfoWithFlag params = new DevSetupService.BindOnlineAlarm.BindAlarmInfoWithFlag(identifier, buildCredentials(getDevicePassword()), deviceIds, bindAndClose);
        this.bindAlarmTask = bindService.bindOnlineAlarmWithFlag(params, actionCallback);
    }

    /**
     * A context without a task is logged and dropped, with no state change or event. Otherwise the
     * code is mapped onto connectionState. handleFailure then receives the result state, with a
     * null message on success, and an ActionEvent is posted for every handled code.
     */
    public final void handleActionResult(ActionContext actionContext, int code) {
        if (actionContext.getAction() == null) {
            DebugLog.error();
            return;
        }

        ActionTask action = actionContext.getAction();
        String actionName = action != null ? action.resultName(code) : "";
        String message = actionContext.getName() + ", action result = " + code + " (" + actionName + ")";

        switch (code) {
            case 1:
                // Only bind, password check, password change, live start and playback start prove
                // the link. They set 1002, install viewListener again and post a stage event the
                // first time the device comes online.
                if (actionContext.getAction() instanceof DevSetupService.BindOnlineAlarm
                        || actionContext.getAction() instanceof DevControlService.CheckPassword
                        || actionContext.getAction() instanceof DevControlService.SetDevicePassword
                        || actionContext.getAction() instanceof DevP2PViewService.StartDoorBellLive
                        || actionContext.getAction() instanceof DevP2PViewService.StartDoorBellPlayback) {
                    connectionState = 1002;

                    DevP2PViewService viewService = AlarmEventHandler.getViewService();
                    if (viewService != null) {
                        viewService.setCallback(viewListener);
                    }

                    if (!online) {
                        online = true;
                        EventBus.getDefault().post(new ConnectStageEvent(uid, 0, "", false));
                    }
                }
                message = null;
                break;
            case 2:
            case 4:
            case 9998:
            case 8001:
            case 8002:
            case 8003:
            case 8004:
            case 8005:
            case 8006:
            case 8007:
            case 8008:
            case 8010:
            case 8011:
            case 8012:
            case 8013:
            case 8014:
            case 8015:
                // Timeout and network-style codes stop the connection (1006) only for the password
                // check and stream starts. For other actions the state stays and handleFailure
                // just records the message.
                if (actionContext.getAction() instanceof DevControlService.CheckPassword
                        || actionContext.getAction() instanceof DevP2PViewService.StartDoorBellLive
                        || actionContext.getAction() instanceof DevP2PViewService.StartDoorBellPlayback) {
                    connectionState = 1006;
                }
                break;
            case 9995:
                // 9995 moves to offline, which makes handleFailure cancel a pending bind.
                connectionState = 1008;
                break;
            case 10902015:
                connectionState = 1006;
                break;
            // wrong password
            case 8000:
            case 9999:
                // The device is marked offline too, so a later markActive sends a new password
                // check.
                connectionState = 1003;
                online = false;
                EventBus.getDefault().post(new ConnectStageEvent(uid, 0, "", false));
                break;
            default:
                break;
        }

        // Unlisted codes leave the state as it was, but the message still reaches handleFailure.
        handleFailure(connectionState, message);
        EventBus.getDefault().post(new ActionEvent(uid, actionContext, code));
    }

    public final void handleActionError(ActionContext actionContext, Throwable throwable) {
        // Every thrown error stops the connection (state 1006), whatever the action was.
        String message = actionContext.getName() + ", throwable = " + throwable.getMessage();
        handleFailure(1006, message);
    }

    // sub class

    public static class ActionEvent {
        public String extraMessage = "";
        public String extraDetail = "";
        public String extraNote = "";
        /**
         * Filled with this connection's uid, not the parsed device id.
         */
        public String deviceId;
        public ActionContext action;
        public int result;

        public ActionEvent(String deviceId, ActionContext action, int result) {
            this.deviceId = deviceId;
            this.action = action;
            this.result = result;
        }

        public ActionContext getAction() {
            return action;
        }

        public int getResult() {
            return result;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }

    public static class LiveStateEvent {
        public String deviceId;
        /**
         * setMute passes the opposite of its requested flag here, and stopMainShow passes false.
         */
        public boolean muted;
        public boolean succeeded;

        public LiveStateEvent(String deviceId, boolean muted, boolean succeeded) {
            this.deviceId = deviceId;
            this.muted = muted;
            this.succeeded = succeeded;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public boolean isSucceeded() {
            return succeeded;
        }

        public boolean isMuted() {
            return muted;
        }
    }

    public static class AlarmImageEvent {
        /**
         * Either response and actionResult are set, or error is set with actionResult 0 and a null
         * response.
         */
        public String deviceId;
        public ActionResponse<WrapperP2PHandler.GetAlarmImage.AlarmImageResult> response;
        public int actionResult;
        public Throwable error;

        public AlarmImageEvent(String deviceId, ActionResponse<WrapperP2PHandler.GetAlarmImage.AlarmImageResult> response, int actionResult, Throwable error) {
            this.deviceId = deviceId;
            this.response = response;
            this.actionResult = actionResult;
            this.error = error;
        }

        public int getActionResult() {
            return actionResult;
        }

        public ActionResponse<WrapperP2PHandler.GetAlarmImage.AlarmImageResult> getResponse() {
            return response;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }

    /**
     * Wraps one record file for the record list. selected starts false and is used as the paused
     * flag by command 0. The timestamp is the record's start time in milliseconds.
     */
    public static class RecordFileItem implements RecordEntry {
        public WrapperP2PHandler.GetRecordFiles.RecordFilesResult.RecordFile recordFile;
        public boolean selected;

        public RecordFileItem(WrapperP2PHandler.GetRecordFiles.RecordFilesResult.RecordFile recordFile) {
            this.recordFile = recordFile;
            this.selected = false;
        }

        @Override
        public long getTimestamp() {
            return recordFile.getStartTime().getTime();
        }

        public WrapperP2PHandler.GetRecordFiles.RecordFilesResult.RecordFile getRecordFile() {
            return recordFile;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    @Override
    public void requestEventList(long beginTime, long endTime) {
        if (!isConnectingOrConnected()) {
            return;
        }

        DeviceIdentifier identifier = parseDeviceUid(uid);
        if (identifier == null) {
            DebugLog.error();
            return;
        }

        BindOnlineAlarmRequest request = buildDeviceParams(identifier, getDevicePassword());
        Date date1 = new Date(beginTime);
        Date date2 = new Date(endTime);

        queryRecordFiles(new WrapperP2PHandler.GetRecordFiles.RecordFilesParams(request, date1, date2), 2);
    }

    /**
     * Results 9998 and 4 retry while retries remain, and the failed attempt skips
     * handleActionResult. With retryCount 2 the query runs at most three times.
     */
    public final void queryRecordFiles(final WrapperP2PHandler.GetRecordFiles.RecordFilesParams params, final int retryCount) {
        if (!isConnectingOrConnected()) {
            return;
        }

        DevControlService service = AlarmEventHandler.getControlService();
        if (service == null) {
            DebugLog.error();
            return;
        }

        ActionCallback callable = new ActionCallback<WrapperP2PHandler.GetRecordFiles.RecordFilesParams, Void, WrapperP2PHandler.GetRecordFiles.RecordFilesResult>() {
            public void onResult(ActionContext<WrapperP2PHandler.GetRecordFiles.RecordFilesParams> actionContext, ActionResponse<WrapperP2PHandler.GetRecordFiles.RecordFilesResult> response, int code) {
                if (retryCount > 0 && (code == 9998 || code == 4)) {
                    queryRecordFiles(params, retryCount - 1);
                    DebugLog.warn(uid + ", start retry for network error, remaining retry count = " + retryCount);
                    return;
                }

                ArrayList<RecordEntry> recordList = new ArrayList<>();
                if (code == 1 && response != null) {
                    // Only file type 1 is handled. Flag 0 posts the records, and flag 0x52 (no SD
                    // card) posts an empty list. Any other flag posts nothing, so a listener gets
                    // no reply for that query.
                    if (response.getResponse().getFileType() == 1) {
                        if (response.getResponse().getFileFlag() == 0) {
                            for (WrapperP2PHandler.GetRecordFiles.RecordFilesResult.RecordFile file : response.getResponse().getRecords()) {
                                recordList.add(new RecordFileItem(file));
                            }
                            RecordListEvent event = new RecordListEvent(uid, recordList, true);
                            EventBus.getDefault().post(event);

                        } else if (response.getResponse().getFileFlag() == 0x52) {
                            DebugLog.warn("Doorbell does not have SD card inserted.");
                            RecordListEvent event = new RecordListEvent(uid, recordList, true);
                            EventBus.getDefault().post(event);
                        }
                    } else {
                        DebugLog.error();
                    }

                } else if (code == 4) {
                    DebugLog.error(uid + ", actionResult = " + code);

                } else {
                    DebugLog.error(uid + ", actionResult = " + code);
                }

                handleActionResult(actionContext, code);
            }

            public void onError(ActionContext<WrapperP2PHandler.GetRecordFiles.RecordFilesParams> actionContext, Throwable throwable) {
                DebugLog.error(uid + throwable.getMessage());
                handleActionError(actionContext, throwable);
            }
        };

        service.getRecordFiles(params, callable);
    }
}
