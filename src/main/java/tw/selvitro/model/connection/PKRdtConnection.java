/*
 * Keeps one device link open over an IOTC session carrying an RDT channel, and also provides
 * broadcast Wi-Fi pairing. A session thread connects by UID, creates the RDT channel and runs a
 * read loop, while a companion send thread drains a shared command queue. Outgoing JSON commands
 * and incoming replies are XORed with the six-byte PIN. Replies are sorted by their CMD field into
 * EventBus events, setter calls and the token or extraInfo a blocked sender polls for.
 * handleFailure is the single place the numeric status changes and log events are posted.
 * Separately, a nested action broadcasts packets whose lengths come from CommandEncoder and waits
 * for the device to echo a random key byte.
 */
package tw.selvitro.model.connection;

import android.app.Application;
import android.content.Context;
import android.net.LinkProperties;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.RDTAPIs;
import com.tutk.IOTC.St_RDT_Status;
import com.tutk.IOTC.St_SInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.selvitro.model.backend.ResponseOtaTutk;
import tw.welvavo.R;
import tw.lanmeto.action.ActionWithStateChangeCallback;

import unnamed.ConnectionManager;
import unnamed.PinCommand;
import unnamed.NumberParser;
import unnamed.WifiConfigRequest;
import unnamed.DeviceInfoCommand;
import unnamed.ConnectionLogEvent;
import unnamed.ConnectionStatusEvent;
import unnamed.DeviceEvents;
import unnamed.WifiAp;
import unnamed.ConnectionErrorEvent;
import unnamed.WifiApInfo;
import unnamed.OtaUpgradeEvent;
import unnamed.ResponseUtils;
import unnamed.SignalConverter;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventHandler;
import unnamed.ActionCallback;
import unnamed.ConnectStageEvent;
import unnamed.ActionContext;
import unnamed.WifiApListEvent;
import unnamed.ActionResponse;
import unnamed.ActionStateResponse;
import unnamed.CommandMessage;
import unnamed.DebugLog;
import unnamed.DevQueryCommand;
import unnamed.FwUpgradeCommand;
import unnamed.ConnectionListener;
import unnamed.ConnectionConfig;
import unnamed.ResetCommand;
import unnamed.SetFwUrlCommand;

/**
 * The status field follows the codes handled in handleFailure: 1000 Init, 1001 Connecting, 1002
 * Connected, 1003 Wrong Password, 1004 Fail, 1005 Disconnected, 1006 Stop, plus 1007 and 1008.
 * Status 1002 only means an RDT channel exists. The online flag becomes true separately, on the
 * first reply that decodes with the current PIN.
 */
public class PKRdtConnection extends PKConnection {

    /**
     * Cache of the parsed module version. It is set to null whenever the FW string changes (DEV
     * reply, clearSessionId, a successful module upgrade), so getModuleFwVersion parses the string
     * again.
     */
    public Double fwVersion;
    /**
     * The session thread currently in use, or null. A finishing thread clears this only if it is
     * still the current one, and restartSession polls for that null.
     */
    public ResponseSessionThread sessionThread;
    /**
     * XOR key for every command written and every reply read. Six zero bytes mean no PIN is set.
     */
    public byte[] pin;
    /**
     * Set by changePin. The send thread moves it into pin only after the PIN command has been
     * written, so that command still goes out keyed with the old PIN.
     */
    public byte[] pendingPin;
    /**
     * Raised by a synchronous send and lowered by onDataReceived, but only for replies whose CMD
     * is not SCAN, DEV or PIN.
     */
    public boolean mWaitingResponse;
    public int mConnectionStatus;
    public St_SInfo SInfo;
    /**
     * Polled by stopSendThread from another thread, which is why it is volatile.
     */
    public volatile boolean mSendThreadRunning;
    /**
     * The queue belongs to the connection, not to a session thread. Nothing in this class clears
     * it, so commands still queued when a session ends are taken by the next session's send
     * thread.
     */
    public LinkedBlockingQueue<String> mCommandQueue;
    /**
     * Number of live send threads. Any value other than 1 at thread start is logged as an error.
     */
    public int mSendThreadCount;
    /**
     * Detail string of the last processed status. handleFailure compares it with the new string to
     * decide whether a repeated status is reported again.
     */
    public String mStrStatus;
    /**
     * Count of replies the read loop still expects. Each command the send thread takes adds one.
     * Read timeouts only count as failures while this is above zero.
     */
    public int mPendingReads;
    /**
     * Time of the last READ DEVINFO request, used by markActive to send at most one per second.
     */
    public Date lastDevF;

    public PKRdtConnection(ConnectionConfig cfg, ConnectionListener callback, ConnectionManager environment, String uid) {
        super(cfg, callback, environment, uid);
        sessionThread = null;
        pin = new byte[6];
        pendingPin = new byte[6];
        mWaitingResponse = false;
        // The status starts at Init, so the first startSession call is accepted.
        mConnectionStatus = 1000;
        SInfo = null;
        mSendThreadRunning = false;
        mCommandQueue = new LinkedBlockingQueue<>();
        mSendThreadCount = 0;
        mStrStatus = "";
        mPendingReads = 0;
        lastDevF = null;
        deviceName = "OURANOS";
    }

    /**
     * Matches by substring, not equality. Any text containing one of the phrases counts, for
     * example "RELAY10" matches through "RELAY1" and "PED OPEN NOW" through "PED OPEN".
     */
    public static boolean isKnownCommand(String cmd) {
        return cmd.contains("LIGHT ON") ||
                cmd.contains("LIGHT OFF") ||
                cmd.contains("LIGHT TOGGLE") ||
                cmd.contains("FULL OPEN") ||
                cmd.contains("FULL CLOSE") ||
                cmd.contains("PED OPEN") ||
                cmd.contains("PED CLOSE") ||
                cmd.contains("STOP") ||
                cmd.contains("EXTERNAL") ||
                cmd.contains("RELAY1") ||
                cmd.contains("RELAY2") ||
                cmd.contains("RELAY3");
    }

    @Override
    public void resetConnection() {
        // Only the status and the online flag are reset; a running session thread is left alone.
        // Because online is false, the next reply that arrives runs the online check in
        // onDataReceived again.
        mConnectionStatus = 1000;
        online = false;
    }

    @Override
    public boolean hasPin() {
        // Compares against a fresh six-byte zero array, which is the value updatePin installs when
        // the PIN is cleared.
        return !Arrays.equals(pin, new byte[6]);
    }

    public void requestDeviceInfoIfMissing() {
        // getSessionId() holds the FW string taken from the last DEV reply. While it is null, a
        // DEV query is queued so the reply can fill it in.
        if (getSessionId() == null) queueCommandAsync(new DevQueryCommand().toJson());
    }

    @Override
    public void refreshDeviceInfo() {
        requestDeviceInfoIfMissing();
    }

    @Override
    public String getPinString() {
        return new String(pin);
    }

    @Override
    public void markActive() {
        // While offline, a DEV query is sent; its reply, decoded with the current PIN, is what
        // sets online. Once online, READ DEVINFO is sent when more than 1000 ms have passed since
        // the last one. For example, calls at 0 s, 0.5 s and 1.2 s send at 0 s and 1.2 s only.
        super.markActive();
        if (!online) {
            queueCommandAsync(new DevQueryCommand().toJson());
        } else if (lastDevF == null || (new Date()).getTime() - lastDevF.getTime() > 1000) {
            queueCommand(new DeviceInfoCommand(environment, "READ DEVINFO"));
            lastDevF = new Date();
        }
    }

    /**
     * Turns the "major.minor" FW string into major + minor × 0.1. For example, "3.1" gives 3.1 and
     * "2.0" gives 2.0. A part that parses to null counts as 0. The result is cached in fwVersion
     * until the string changes.
     */
    public Double getModuleFwVersion() {
        String sVer = getSessionId();
        if (sVer == null) {
            return null;
        } else if (fwVersion != null) {
            return fwVersion;
        } else {
            String[] ver = sVer.split("\\.");
            // A string with no dot or with more than one dot, such as "2" or "2.1.3", is rejected
            // with a log entry and null.
            if (ver.length != 2) {
                DebugLog.logError("Invalid ModuleFwVersion, version = " + sVer);
                return null;
            } else {
                Integer major = NumberParser.parseInteger(ver[0]);
                Integer minor = NumberParser.parseInteger(ver[1]);
                double ModuleFw = 0;
                ModuleFw += major == null ? 0 : major.intValue();
                ModuleFw += minor == null ? 0 : ((double) minor.intValue()) * 0.1;
                fwVersion = ModuleFw;
                return fwVersion;
            }
        }
    }

    public LinkProperties getLinkProperties() {
        // Returns what the session thread took from the environment at creation, refreshed on
        // every decoded reply; null when there is no thread.
        return sessionThread == null ? null : sessionThread.getLinkProperties();
    }

    /**
     * Blocks the caller and polls every 20 ms with no upper bound. It first waits until the old
     * thread has cleared sessionThread at the end of its run, then waits until the status leaves
     * Init and Connecting. Calling it from the session thread itself would wait on its own exit,
     * so it is always called from a separate thread.
     */
    public void restartSession() {
        DebugLog.logPlain("Start restart session");
        stopSession();
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (sessionThread != null);
        startSession();
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (getConnectionStatus() == 1000 || getConnectionStatus() == 1001);
        DebugLog.logPlain("End restart session,  connection Status = " + getConnectionStatus());
        // The module is asked at once; its answer verifies the PIN and takes the link online.
        if (getConnectionStatus() == 1002) markActive();
    }

    @Override
    public synchronized void stopSession() {
        // Asking the thread to stop closes the RDT channel and IOTC session at once and interrupts
        // the send thread. The read loop then sees the request right after its current read
        // returns.
        if (sessionThread != null) sessionThread.setStopRequested(true);
        DebugLog.logRaw("uid: " + uid);
        super.stopSession();
    }

    @Override
    public synchronized void disconnect() {
        super.disconnect();
        // Status is forced back to Init after the base disconnect, so a later startSession is
        // accepted.
        mConnectionStatus = 1000;
    }

    @Override
    public void onReset() {
        // The reset command is only queued on a live session in the Connected state; otherwise the
        // call does nothing.
        if (sessionThread == null) return;
        if (mConnectionStatus != 1002) return;
        queueCommandAsync(new ResetCommand().toJson());
    }

    @Override
    public boolean checkSessionReady() {
        // Runs only when the base class reports the session ready. With OTA info already in the
        // config, the upgrade runs on a new thread and true is returned. Otherwise
        // DeviceEvents.checkOta is asked and its return value is passed on. The upgrade stays off
        // the caller's thread because upgradeWifiFirmware blocks for up to 3 s on a synchronous
        // send.
        if (super.checkSessionReady()) {
            ResponseOtaTutk wfv = config.getOtaInfo();
            if (wfv != null) {
                new Thread() {
                    public void run() {
                        upgradeWifiFirmware(wfv);
                        EventBus.getDefault().post(new ConnectionStatusEvent(uid, 2));
                    }
                }.start();
                return true;
            }
            // The callback goes ahead only for a successful response whose body is a
            // ResponseOtaTutk; anything else is dropped or logged.
            return DeviceEvents.checkOta(config, this, 1, result -> {
                retrofit2.Response resp = result.getResponse();
                if (!ResponseUtils.isSuccessful(result))
                    return;

                if (resp == null || !(resp.body() instanceof ResponseOtaTutk)) {
                    DebugLog.logInvalidPrecondition();
                    return;
                }

                new Thread() {
                    public void run() {
                        upgradeWifiFirmware((ResponseOtaTutk) resp.body());
                        EventBus.getDefault().post(new ConnectionStatusEvent(uid, 2));
                    }
                }.start();
            }, new String[0]);
        }
        return false;
    }

    @Override
    public int logSessionInfo() {
        if (sessionThread == null) {
            DebugLog.logVerbose("invalid m_threadSession");
            return -1;
        } else {
            int SID = sessionThread.getSessionId();
            if (SID < 0) {
                DebugLog.logVerbose("Invalid SID of connection, SID = " + SID);
                return -1;
            } else {
                if (SInfo == null) SInfo = new St_SInfo();
                IOTCAPIs.IOTC_Session_Check(SID, SInfo);
                if (SInfo.Mode == 0) {
                    logMessage(2, "Device info " + SInfo.RemoteIP + ":" + SInfo.RemotePort + "[" + SInfo.UID + "] Mode=P2P\n");
                } else if (SInfo.Mode == 1) {
                    logMessage(2, "Device info " + SInfo.RemoteIP + ":" + SInfo.RemotePort + "[" + SInfo.UID + "] Mode=RLY\n");
                } else if (SInfo.Mode == 2) {
                    logMessage(2, "Device info " + SInfo.RemoteIP + ":" + SInfo.RemotePort + "[" + SInfo.UID + "] Mode=LAN\n");
                }
                return SInfo.Mode;
            }
        }
    }

    @Override
    public boolean isConnectable() {
        if (!connecting) {
            DebugLog.logInvalidPrecondition();
            return false;
        } else {
            new Thread() {
                public void run() {
                    if (getConnectionStatus() != 1002) {
                        restartSession();
                        if (getConnectionStatus() != 1002) {
                            // A second connection failure ends the attempt with an OtaUpgradeEvent
                            // carrying -1001.
                            EventBus.getDefault().post(new OtaUpgradeEvent(uid, 1, false, -1001));
                            return;
                        }
                    }

                    // The token is cleared before sending so that an earlier reply is not taken as
                    // the answer to this command.
                    clearToken();
                    queueCommand(new FwUpgradeCommand());

                    // Up to 1200 polls of 100 ms, about 120 s. The loop ends early as soon as the
                    // reply handler stores a token.
                    int wait = 0;
                    while (wait < 1200) {
                        if (!getToken().equals("")) break;
                        wait++;

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    String responseAsync = getToken();
                    if (responseAsync.equals("")) {
                        DebugLog.logError("Cannot normal upgrade Module firmware, Uid = " + getUID());
                        restartSession();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(responseAsync);
                        String result = jsonObject.getString("RESULT");
                        if (result != null && result.equals("0")) {
                            DebugLog.logRaw("Ota Upgrade Module Success, UID = " + getUID() + ", responseAsync = " + responseAsync);
                            connecting = false;
                            // With sessionId and fwVersion cleared, getModuleFwVersion returns
                            // null until a new DEV reply supplies the FW string.
                            sessionId = null;
                            fwVersion = null;
                            stopSession();
                        } else {
                            DebugLog.logError("Ota Upgrade Module Fail, UID = " + getUID() + ", responseAsync = " + responseAsync);
                            ResponseOtaTutk wfv = config.getOtaInfo();
                            if (wfv == null) {
                                DebugLog.logInvalidPrecondition();
                                return;
                            }

                            upgradeWifiFirmware(wfv);
                            EventBus.getDefault().post(new ConnectionStatusEvent(uid, 2));
                        }
                    } catch (JSONException e) {
                        DebugLog.logError("PkFwUpgradeV1 with incorrect response, responseAsync = " + responseAsync);
                    }

                    // Posted with the raw reply after either result path and after a parse error;
                    // only the early returns above skip it.
                    EventBus.getDefault().post(new OtaUpgradeEvent(uid, 1, responseAsync));
                }
            }.start();
            return true;
        }
    }

    @Override
    public int getConnectionStatus() {
        return mConnectionStatus;
    }

    /**
     * A new PIN goes to the module in a PIN command keyed with the current one.
     */
    @Override
    public boolean supportsEncryption() {
        return true;
    }

    /**
     * Modules before firmware 2 (UART 1.0) check the PIN themselves when the link opens.
     */
    @Override
    public boolean isLegacy() {
        // An unknown version (no DEV reply yet or an unparsable string) counts as not legacy.
        Double version = getModuleFwVersion();
        return version != null && version < 2;
    }

    @Override
    public void clearSessionId() {
        // The cached version goes with the FW string, so the next getModuleFwVersion call cannot
        // return a value from an earlier module.
        super.clearSessionId();
        fwVersion = null;
    }

    @Override
    public void changePin(String pin) {
        // No length check is made here, unlike updatePin. The new bytes wait in pendingPin until
        // the send thread has written this PIN command.
        pendingPin = pin.getBytes();
        queueCommandAsync((new PinCommand(pin)).toJson());
    }

    @Override
    public void onEvent(EventHandler event) {
        if (event == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }
        event.getUartVersion();
    }

    @Override
    public boolean isWifiSettingSupported() {
        return true;
    }

    @Override
    public void sendWifiConfig(WifiAp wifiAp) {
        // Wi-Fi settings go out only on a live, Connected session and only for WifiApInfo values.
        // The password is kept out of the log line.
        if (sessionThread == null) return;
        if (mConnectionStatus != 1002) return;
        if (!(wifiAp instanceof WifiApInfo)) {
            DebugLog.logInvalidPrecondition();
        } else {
            WifiApInfo wsa = (WifiApInfo) wifiAp;
            DebugLog.logPlain("ssid: " + wsa.getSsid() + ", auth: " + wsa.getAuth() + ", password: ***");
            queueCommandAsync((new WifiConfigRequest(wsa.getSsid(), wsa.getAuth(), wsa.getPassword())).toJson());
        }
    }

    /**
     * The task is started before being returned, so the caller only holds it in order to cancel
     * it.
     */
    public static PairWifiViaAirKiss startAirKissPairing(Application application, CommandEncoder encoder, PairWifiViaAirKiss.AirKissCallback callback) {
        PairWifiViaAirKiss task = new PairWifiViaAirKiss(application, new PairWifiViaAirKiss.PairRequest(encoder), callback);
        task.startTask();
        return task;
    }

    @Override
    public synchronized void startSession() {
        super.startSession();
        DebugLog.logRaw("uid: " + uid + ", m_threadSession: " + sessionThread + ", mSendThreadCount: " + mSendThreadCount + ", mConnectionStatus: " + mConnectionStatus);
        if (mConnectionStatus != 1001 && mConnectionStatus != 1002 && mConnectionStatus != 1003) {
            if (sessionThread != null && !sessionThread.isStopRequested()) stopSession();
            handleFailure(1001, null);
            sessionThread = new ResponseSessionThread();
            sessionThread.start();
        }
    }

    @Override
    public void updatePin(byte[] bytes) {
        if (bytes != null && bytes.length != 0) {
            if (bytes.length != 6) return;
            pin = bytes;
        } else {
            pin = new byte[6];
            online = false;
        }
    }

    @Override
    public String sendCommand(CommandMessage cmd) {
        return sendCommandSync(cmd.toJson());
    }

    @Override
    public void queueCommand(CommandMessage cmd) {
        queueCommandAsync(cmd.toJson());
    }

    public final void queueCommandAsync(String cmd) {
        sendCommandInternal(cmd, true);
    }

    public final String sendCommandSync(String cmd) {
        return sendCommandInternal(cmd, false);
    }

    /**
     * A synchronous call sets extraInfo to "Fail Response", raises mWaitingResponse, queues the
     * command and polls 150 times at 20 ms, about 3 s. It returns whatever extraInfo holds then,
     * either the reply or the default. Overlapping synchronous calls share the one flag and field.
     * An asynchronous call only queues the command and returns null.
     */
    public final String sendCommandInternal(String cmd, boolean async) {
        DebugLog.logPlain("PKRdtConnection->sendCmd, isAsync: " + async);

        if (!async) {
            extraInfo = "Fail Response";

            // cleared by the session thread when a reply arrives
            mWaitingResponse = true;
        }

        try {
            // The queue is unbounded, so put does not wait for space; an interrupt here is
            // ignored.
            mCommandQueue.put(cmd);
        } catch (InterruptedException e) {
        }

        if (!async) {
            int wait = 0;
            while (mWaitingResponse) {
                if (wait >= 150) break;

                ++wait;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return extraInfo;
        }

        return null;
    }

    @Override
    public void handleFailure(int status, String str) {
        boolean sameStr;
        // Null-safe string equality: two nulls are equal, and one null is unequal to any string.
        if (mStrStatus == null && str == null)
            sameStr = true;
        else if (mStrStatus == null || !mStrStatus.equals(str))
            sameStr = false;
        else
            sameStr = true;

        if (status == 999 ||
                status == 1002 ||
                status == 1003 ||
                status == 1007 ||
                status == 1008 ||
                mConnectionStatus != status ||
                !sameStr) {

            mConnectionStatus = status;
            mStrStatus = str;
            String statusText = "";
            Date currentTime;

            switch (status) {
                case 1000:
                    statusText = "Init";
                    break;
                case 1001:
                    statusText = "Connecting";
                    setDeviceType("1001");
                    setDetail("Connecting");
                    break;
                case 1002:
                    statusText = "Connected";
                    setDeviceType("1002");
                    setDetail("Connected");
                    break;
                case 1003:
                    statusText = "Wrong Password";
                    setDeviceType("1003");
                    setDetail("Wrong Password");
                    online = false;
                    break;
                case 1004:
                    // Stopping the thread here closes its handles at once, so the read loop ends
                    // on its next check.
                    if (sessionThread != null) sessionThread.setStopRequested(true);
                    statusText = "Fail";
                    break;
                case 1005:
                    // Only 1005 posts an error event in addition to the log event below.
                    EventBus.getDefault().post(new ConnectionErrorEvent(uid, 1, 1005));
                    if (sessionThread != null) sessionThread.setStopRequested(true);
                    statusText = "Disconnected";
                    break;
                case 1006:
                    // Stop clears online, so a later session must decode a reply again before it
                    // is online.
                    online = false;
                    if (sessionThread != null) sessionThread.setStopRequested(true);
                    statusText = "Stop";
                    break;
            }

            if (str != null) DebugLog.logError(this.uid + ", " + statusText + ", " + str);
            new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            currentTime = new Date(System.currentTimeMillis());
            // A log event is posted for every processed status, with or without a detail string.
            EventBus.getDefault().post(new ConnectionLogEvent(this.uid, 1, PKRdtConnection.class.getSimpleName(), status, str, currentTime.toString()));
        }
    }

    public static void refreshConnections(List<PKRdtConnection> list) {
        // Each connection in the list gets startOnlineCheck(2) in list order.
        for (PKRdtConnection item : list) item.startOnlineCheck(2);
    }

    /**
     * Does nothing when the offer lacks a version or URL, when the current version is unknown,
     * when the offered code is not higher, or when the module is below 2. For example, current 2.1
     * and offered 2.3 sends the URL and waits up to 3 s. A RESULT "0" then sets connecting, which
     * isConnectable requires.
     */
    public final void upgradeWifiFirmware(ResponseOtaTutk resp) {
        String upgradeFw = resp.getVersion();
        String url = resp.getFwUrl();

        if (upgradeFw != null && url != null) {
            Double currentFwVer = getModuleFwVersion();
            if (currentFwVer == null) {
                return;
            }

            if (resp.exportWifiVersionCode() <= currentFwVer) {
                return;
            }

            if (currentFwVer < 2) {
                DebugLog.logError("Cannot support Wifi Module Upgrade, currentFwVer = " + currentFwVer.toString());
                return;
            }

            String responseAsync = sendCommand(new SetFwUrlCommand(url));

            // A timed-out send returns "Fail Response", which is not JSON, so it ends in the catch
            // branch and is logged.
            try {
                JSONObject jsonObject = new JSONObject(responseAsync);
                String result = jsonObject.getString("RESULT");
                if (result != null && result.equals("0")) {
                    connecting = true;
                    EventBus.getDefault().post(new ConnectionStatusEvent(uid, 2));
                } else {
                    DebugLog.logError("PkSetFwURLV1 fail, response = " + responseAsync);
                }
            } catch (Exception e) {
                DebugLog.logError("PkSetFwURLV1 with incorrect response, response = " + responseAsync);
            }
        }
    }

    // XORs the buffer in place with the repeating key
    public final byte[] xorWithKey(byte[] a, byte[] key) {
        // out always equals i, so byte i is XORed with key[i % key.length]. With a six-byte key,
        // byte 7 uses key[1]. XOR undoes itself, so the same call both encodes commands and
        // decodes replies.
        int out = 0;
        int len = a.length;

        for (int i = 0; i < len; ++i) {
            byte b = a[i];
            a[out] = (byte) (b ^ key[out % key.length]);
            ++out;
        }

        return a;
    }

    /**
     * One pairing attempt. onDispatch opens the sockets and starts a sender and a receiver. Both
     * run while isPending() holds and end by posting a result, 1 for success or a negative code,
     * and cancelTask releases everything. Progress states sent: 1 when a round starts, 3 when a
     * round ends, 2 when the key byte comes back.
     */
    public static class PairWifiViaAirKiss extends ActionWithStateChangeCallback<PairWifiViaAirKiss.PairRequest, PairWifiViaAirKiss.ProgressResult, PairWifiViaAirKiss.ErrorResult> {
        private static final int RESULT_ACTION_FAIL_NETWORK_ISSUE = -1001;
        private static final int RESULT_ACTION_FAIL_SETUP_ISSUE = -1002;
        private static final int RESULT_ACTION_FAIL_SETTING_ISSUE = -1003;
        public DatagramSocket receiveSocket;
        public PowerManager powerManager;
        public PowerManager.WakeLock wakeLock;
        public WifiManager wifiManager;
        public WifiManager.MulticastLock multicastLock;
        public DatagramSocket sendSocket;
        public int sequence;
        public long startTime;
        public Thread sendThread;
        public Thread receiveThread;
        public Application application;
        public char key;
        /**
         * This device's own non-loopback addresses, used to ignore broadcasts this device sends.
         * Only the keys are read; the values are a running index.
         */
        public HashMap<String, Integer> localAddresses;

        /**
         * Collects every non-loopback address of every interface. If enumeration fails, the map
         * stays as filled so far and the error is only logged.
         */
        public PairWifiViaAirKiss(Application application, PairWifiViaAirKiss.PairRequest request, PairWifiViaAirKiss.AirKissCallback callback) {
            super(request, callback, callback);
            this.application = application;
            this.key = request.getEncoder().getKey();
            this.localAddresses = new HashMap<>();

            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                int i = 0;

                while (interfaces.hasMoreElements()) {
                    NetworkInterface ni = interfaces.nextElement();
                    Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();

                    while (inetAddresses.hasMoreElements()) {
                        InetAddress inetAddress = inetAddresses.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            this.localAddresses.put(inetAddress.getHostAddress(), i);
                            ++i;
                        }
                    }
                }
            } catch (SocketException e) {
                DebugLog.logVerbose(e.toString());
            }

        }

        @Override
        public void onDispatch(StackTraceElement[] filter) {
            this.powerManager = (PowerManager) this.application.getSystemService(Context.POWER_SERVICE);
            this.wakeLock = this.powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    PairWifiViaAirKiss.class.getName());
            this.wakeLock.acquire(600000);
            this.wifiManager = (WifiManager) this.application.getSystemService(Context.WIFI_SERVICE);
            this.multicastLock = this.wifiManager.createMulticastLock(PairWifiViaAirKiss.class.getName());
            this.multicastLock.setReferenceCounted(true);
            this.multicastLock.acquire();

            try {
                this.sendSocket = new DatagramSocket();
                this.sendSocket.setBroadcast(true);
                this.receiveSocket = new DatagramSocket(10000);
                // The 60 ms timeout makes receive return often, so the receive loop can notice
                // when the action is no longer pending.
                this.receiveSocket.setSoTimeout(60);
            } catch (SocketException e) {
                this.postResult(-1001, () -> {
                    return new ErrorResult(e);
                });
                return;
            }

            this.startTime = System.currentTimeMillis();
            // Each round sends every encoded value once as an empty-payload packet whose length is
            // that value. The round then pauses for 200 × sequence ms before the next one.
            this.sendThread = new Thread(new Runnable() {
                public void run() {
                    DatagramPacket packet;
                    try {
                        // the broadcast target is a setting (host:port)
                        String[] target = application.getString(R.string.airkiss_broadcast_target).split(":");
                        packet = new DatagramPacket(new byte[0], 0, InetAddress.getByName(target[0]), Integer.parseInt(target[1]));
                    } catch (UnknownHostException e) {
                        postResult(-1002, () -> {
                            return new PairWifiViaAirKiss.ErrorResult(e);
                        });
                        return;
                    }
                    // each value is sent as the length of an empty broadcast packet
                    int[] codes = getActionContext().getActionInfo().getEncoder().getOutput();
                    sequence = 0;

                    while (isPending()) {
                        ++sequence;
                        // The round counter is incremented before the state is posted, so the
                        // first round reports sequence 1.
                        setStateAsync(new PairWifiViaAirKiss.ProgressResult(sequence, 1, System.currentTimeMillis() - startTime));

                        boolean sent;
                        for (int progress = 0; progress < codes.length; ++progress) {
                            sent = false;

                            try {
                                // The payload is all zero bytes; only its length carries data, so
                                // a value of 353 becomes a 353-byte packet.
                                packet.setData(new byte[codes[progress]], 0, codes[progress]);
                                sendSocket.send(packet);
                                sent = true;
                            } catch (SocketTimeoutException e) {
                                // a timed-out send goes on without the pause
                            } catch (IOException e) {
                                postResult(-1003, () -> {
                                    return new PairWifiViaAirKiss.ErrorResult(e);
                                });
                                return;
                            }

                            if (!isPending()) {
                                return;
                            }

                            // The 5 ms pause follows only a packet that was actually sent.
                            if (sent) {
                                try {
                                    Thread.sleep(5);
                                } catch (InterruptedException e) {
                                    DebugLog.logError(e.toString());
                                }
                            }

                            if (!isPending()) {
                                break;
                            }
                        }

                        if (!isPending()) {
                            return;
                        }

                        setStateAsync(new PairWifiViaAirKiss.ProgressResult(sequence, 3, System.currentTimeMillis() - startTime));

                        try {
                            // The pause grows each round: 200 ms after round 1, 600 ms after round
                            // 3, with no cap.
                            Thread.sleep((long) (200 * sequence));
                        } catch (InterruptedException e) {
                            DebugLog.logRaw("stop action, " + e.toString());
                        }
                    }

                }
            });
            this.sendThread.start();
            // Reads datagrams of up to 15000 bytes. A timeout just loops. Any other I/O error is
            // printed and the loop goes on to check the packet.
            this.receiveThread = new Thread(new Runnable() {
                public void run() {
                    byte[] buffer = new byte[15000];
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

                    while (isPending()) {
                        try {
                            receiveSocket.receive(packet);
                        } catch (SocketTimeoutException e) {
                            continue;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (!isPending()) {
                            return;
                        }

                        if (packet.getAddress() == null) {
                            // A packet with no source address ends the attempt with -1001.
                            postResult(-1001, (ActionResponse) null);
                            return;
                        }

                        // the device answers with the random key byte from another host
                        String address = packet.getAddress().getHostAddress();
                        // Packets from this device's own addresses, such as its own broadcasts,
                        // are skipped.
                        if (!localAddresses.containsKey(address)) {
                            byte[] data = Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength());

                            for (byte b : data) {
                                // Compares each byte with the char key. The key is 0 to 126, so
                                // only non-negative bytes can match; for example, a key of 65
                                // matches a byte 0x41 anywhere in the payload.
                                if (b == key) {
                                    setStateAsync(new PairWifiViaAirKiss.ProgressResult(sequence, 2, System.currentTimeMillis() - startTime));
                                    postResult(1, (ActionResponse) null);
                                    return;
                                }
                            }
                        }
                    }
                }
            });
            this.receiveThread.start();
        }

        @Override
        public void cancelTask() {
            super.cancelTask();
            if (this.receiveSocket != null) {
                this.receiveSocket.close();
                this.receiveSocket = null;
            }

            if (this.wakeLock != null) {
                this.wakeLock.release();
                this.wakeLock = null;
            }

            if (this.multicastLock != null) {
                this.multicastLock.release();
                this.multicastLock = null;
            }

            if (this.sendSocket != null) {
                this.sendSocket.close();
                this.sendSocket = null;
            }

            if (this.sendThread != null && this.sendThread.isAlive()) {
                this.sendThread.interrupt();
                this.sendThread = null;
            }

            if (this.receiveThread != null && this.receiveThread.isAlive()) {
                this.receiveThread.interrupt();
                this.receiveThread = null;
            }

            this.powerManager = null;
            this.wifiManager = null;
        }

        @Override
        public String getTag() {
            return "RdtConnection";
        }

        @Override
        public String resultName(int result) {
            switch (result) {
                case RESULT_ACTION_FAIL_NETWORK_ISSUE:
                    return "RESULT_ACTION_FAIL_NETWORK_ISSUE";
                case RESULT_ACTION_FAIL_SETUP_ISSUE:
                    return "RESULT_ACTION_FAIL_SETUP_ISSUE";
                case RESULT_ACTION_FAIL_SETTING_ISSUE:
                    return "RESULT_ACTION_FAIL_SETTING_ISSUE";
                default:
                    return super.resultName(result);
            }
        }

        /**
         * Keeps only the state; the sequence and elapsed time given to the constructor are not
         * stored.
         */
        public static class ProgressResult {
            public int state;

            public ProgressResult(int sequence, int state, long duration) {
                this.state = state;
            }

            public int getState() {
                return this.state;
            }
        }

        public static class ErrorResult {
            public Throwable cause;

            public ErrorResult(Throwable cause) {
                this.cause = cause;
            }
        }

        public static class PairRequest {
            public PKRdtConnection.CommandEncoder encoder;

            public PairRequest(PKRdtConnection.CommandEncoder encoder) {
                this.encoder = encoder;
            }

            public PKRdtConnection.CommandEncoder getEncoder() {
                return this.encoder;
            }
        }

        /**
         * Adds nothing to the base callback; onStateChanged only passes the call up.
         */
        public abstract static class AirKissCallback extends ActionCallback<PairWifiViaAirKiss.PairRequest, PairWifiViaAirKiss.ProgressResult, PairWifiViaAirKiss.ErrorResult> {
            public AirKissCallback() {
            }

            @Override
            public void onStateChanged(ActionContext<PairRequest> actionContext, ActionStateResponse<ProgressResult> response) {
                super.onStateChanged(actionContext, response);
            }
        }
    }

    /**
     * Concrete session thread. It decodes each reply with the PIN and sorts it by CMD into events,
     * connection setters, or the token and extraInfo that a blocked sender reads.
     */
    public class ResponseSessionThread extends SessionThread {

        public LinkProperties linkProperties;

        public ResponseSessionThread() {
            super();
            // Link properties are captured when the thread is created and refreshed on every reply
            // that has a CMD.
            linkProperties = environment.getLinkProperties();
        }

        @Override
        public void onSessionReady() {
            EventBus.getDefault().post(new ConnectionLogEvent(uid, 1));
        }

        @Override
        public void onDataReceived(byte[] _data, int size) {
            byte[] data = Arrays.copyOfRange(_data, 0, size);
            xorWithKey(data, pin);
            String response = new String(data);
            DebugLog.logPlain(uid + " response: " + response);
            JSONObject json;

            try {
                json = new JSONObject(response);
                if (!online) {
                    // For example, "{}" is valid JSON but only 2 characters long, so it is treated
                    // like a wrong PIN.
                    if (response.length() < 6) {
                        handleFailure(1003, "Decode response fail");
                        EventBus.getDefault().post(new ConnectStageEvent(uid, 0, "", false));
                        return;
                    }

                    online = true;
                    EventBus.getDefault().post(new ConnectStageEvent(uid, 0, "", false));
                    handleFailure(1002, null);
                }
            } catch (JSONException e) {
                online = false;
                handleFailure(1003, "Decode response fail");
                EventBus.getDefault().post(new ConnectStageEvent(uid, 0, "", false));
                return;
            }

            String CMD;

            try {
                // A reply without CMD ends here, after the online check has already run.
                CMD = json.get("CMD").toString();
            } catch (JSONException e) {
                return;
            }

            linkProperties = environment.getLinkProperties();
            // Builds an AP list from the DATA array of SSID, AUTH and optional LEVEL objects. An
            // empty SSID becomes "UNKNOWN". An empty array posts nothing, and any missing field
            // drops the whole list.
            if (CMD.equalsIgnoreCase("SCAN")) {
                try {
                    ArrayList<WifiAp> wifiAps = new ArrayList<>();
                    String data_str = json.get("DATA").toString();
                    if (data_str == null) return;

                    JSONArray data_arr = new JSONArray(data_str);
                    if (data_arr.length() == 0) return;

                    for (int i = 0; i < data_arr.length(); ++i) {
                        JSONObject dataObj = data_arr.getJSONObject(i);
                        String ssid = dataObj.getString("SSID");
                        if (ssid.isEmpty()) ssid = "UNKNOWN";
                        String auth = dataObj.getString("AUTH");
                        String level = null;
                        if (dataObj.has("LEVEL")) level = dataObj.getString("LEVEL");

                        boolean has = false;

                        // Duplicate SSIDs keep only the first entry. For example, two "Home"
                        // entries give one AP with the first entry's auth and signal.
                        for (WifiAp wif : wifiAps) {
                            if (wif.getSsid().equals(ssid)) {
                                has = true;
                                break;
                            }
                        }

                        if (!has) {
                            if (level == null) {
                                wifiAps.add(new WifiApInfo(ssid, auth));
                            } else {
                                // LEVEL arrives as text and is converted with SignalConverter
                                // before it is stored.
                                int signal = SignalConverter.convert(Integer.valueOf(level));
                                wifiAps.add(new WifiApInfo(ssid, auth, signal));
                            }
                        }
                    }

                    EventBus.getDefault().post(new WifiApListEvent(wifiAps));
                } catch (JSONException e) {
                }
            } else if (CMD.equalsIgnoreCase("DEV")) {
                try {
                    String data_str = json.get("DATA").toString();
                    if (data_str == null) throw new JSONException("data is null");
                    JSONObject data_obj = new JSONObject(data_str);
                    String sFw = data_obj.getString("FW");
                    if (PKRdtConnection.this.sessionId == null || !PKRdtConnection.this.sessionId.equals(sFw)) {
                        PKRdtConnection.this.sessionId = sFw;
                        fwVersion = null;
                        Double wifiModuleVersion = getModuleFwVersion();
                        if (wifiModuleVersion != null && wifiModuleVersion < 3) {
                            setPinCode(null);
                            setStatus(null);
                            setModel(null);
                        }

                        connecting = false;
                    }

                    try {
                        String mac = data_obj.getString("MAC");
                        // Anything other than 12 characters is replaced by a placeholder. The
                        // regex then adds a colon after each pair and the trailing colon is cut
                        // off, so "A1B2C3D4E5F6" becomes "A1B2C3D4E5F6" with colons between pairs:
                        // "A1:B2:C3:D4:E5:F6".
                        if (mac.length() != 12) mac = "xxxxxxxxxxxx";
                        mac = mac.replaceAll("(.{2})", "$1:").substring(0, 17);
                        setDevInfo(mac);
                    } catch (JSONException e) {
                    }

                    try {
                        setPinCode(data_obj.getString("IP"));
                    } catch (JSONException e) {
                    }

                    try {
                        setModel(data_obj.getString("NOTIFY"));
                    } catch (JSONException e) {
                    }

                    try {
                        setLastError(data_obj.getString("LOG"));
                    } catch (JSONException e) {
                    }

                    try {
                        // CONNECTION is parsed again for each of its three fields, so a missing
                        // SSID does not stop SIGNAL or SESSIONS from being read.
                        String connection = data_obj.getString("CONNECTION");
                        JSONObject connection_obj = new JSONObject(connection);
                        setHardwareVersion(connection_obj.getString("SSID"));
                    } catch (JSONException e) {
                    }

                    try {
                        String connection = data_obj.getString("CONNECTION");
                        JSONObject connection_obj = new JSONObject(connection);
                        setFirmware(connection_obj.getString("SIGNAL"));
                    } catch (JSONException e) {
                    }

                    try {
                        String connection = data_obj.getString("CONNECTION");
                        JSONObject connection_obj = new JSONObject(connection);
                        setStatus(connection_obj.getString("SESSIONS"));
                    } catch (JSONException e) {
                    }
                } catch (JSONException fe) {
                    online = false;
                    handleFailure(1003, "get board device information fail");
                }

                EventBus.getDefault().post(new ConnectionStatusEvent(uid, 0));
            } else if (CMD.equalsIgnoreCase("PIN")) {
                try {
                    // A RESULT of "0" posts a stage-1 event. Any other result is only logged.
                    String result = json.getString("RESULT");
                    if (result != null && result.equals("0")) {
                        EventBus.getDefault().post(new ConnectStageEvent(uid, 1, "", false));
                        return;
                    }

                    DebugLog.logInvalidPrecondition();
                } catch (JSONException e) {
                }
            } else {
                // Every reply not handled above is stored as token and extraInfo, and a waiting
                // synchronous send is released.
                token = response;
                extraInfo = response;
                mWaitingResponse = false;
                if (CMD.equalsIgnoreCase("UART")) {
                    try {
                        String result = json.getString("RESULT");
                        // A result of -10007 is only logged as a hint; the reply still goes to the
                        // listener or is parsed below.
                        if (result.equals("-10007"))
                            DebugLog.logVerbose(uid + ", Please check is this product support WIFI cmd?");
                    } catch (JSONException e) {
                        DebugLog.logError(e.toString());
                    }

                    // With a listener set, the raw reply goes to it and pendingCommand is left
                    // alone.
                    if (listener != null) {
                        listener.onResponse(response);
                    } else {
                        try {
                            if (json.getInt("RESULT") < 0) throw new JSONException("result < 0");
                            String data_str = json.get("DATA").toString();
                            if (data_str == null) throw new JSONException("data is null");
                            if (data_str.trim().equals("ERROR"))
                                throw new JSONException("data error: " + data_str);
                            // For example, DATA "A:B" sets pendingCommand to "B" and posts stage 2
                            // with false. A negative RESULT, DATA "ERROR" or DATA with no colon
                            // posts it with true.
                            String[] data_arr = data_str.split(":");
                            if (data_arr.length < 2) {
                                DebugLog.logError("UID = " + uid + ", Invalid Data = " + data_str + ", Response = " + response);
                                throw new JSONException("data length < 2");
                            }

                            pendingCommand = data_arr[1];
                            EventBus.getDefault().post(new ConnectStageEvent(uid, 2, "READ DEVINFO", false));
                        } catch (JSONException e) {
                            EventBus.getDefault().post(new ConnectStageEvent(uid, 2, "READ DEVINFO", true));
                        }
                    }
                }
            }

        }

        public LinkProperties getLinkProperties() {
            return linkProperties;
        }
    }

    /**
     * Owns one IOTC session id and one RDT handle, with -1 meaning none. run starts the send
     * thread, runs the read loop until a stop is requested, then stops the send thread, closes
     * both handles and records an end status.
     */
    public abstract class SessionThread extends Thread {

        public int sessionId;
        public int rdtHandle;
        public byte[] readBuffer;
        public boolean reading;
        public Thread sendThread;
        public boolean stopRequested;

        public SessionThread() {
            sessionId = -1;
            rdtHandle = -1;
            readBuffer = new byte[1024];
            reading = false;
            sendThread = null;
            stopRequested = false;
        }

        public int getSessionId() {
            return sessionId;
        }

        public boolean isStopRequested() {
            return stopRequested;
        }

        /**
         * Closes both handles even when called with false. Only true interrupts the send thread.
         */
        public void setStopRequested(boolean b) {
            stopRequested = b;
            closeSession();
            if (sendThread != null && b) sendThread.interrupt();
        }

        /**
         * Gets a free session id, then connects by UID on it. A negative result from either step
         * is reported and returned unchanged; on success the connect result is returned and used
         * as the session id.
         */
        public final int openSession() {
            int sessId = IOTCAPIs.IOTC_Get_SessionID();
            if (sessId < 0) {
                reportConnectError(sessId);
                return sessId;
            } else {
                int result = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, sessId);
                if (result < 0) {
                    reportConnectError(result);
                    return result;
                } else {
                    EventBus.getDefault().post(new ConnectionLogEvent(uid, 0));
                    logMessage(2, "IOTC_Connect_ByUID(.)=" + result);
                    return result;
                }
            }
        }

        /**
         * Sets Connecting, then opens a session unless a stop was requested. The stop check is
         * repeated after the blocking open, so a stop during the connect ends as 1006. Negative
         * results map to statuses: -48 to 1007, -90 to 1008, and the others to 1004 with their
         * codes. On success the RDT channel is created and the status becomes 1002 before any
         * reply arrives.
         */
        public final void connectSession() {
            handleFailure(1001, null);
            if (!stopRequested) sessionId = openSession();
            if (stopRequested) handleFailure(1006, null);
            else if (sessionId < 0) {
                // negative values are IOTC error codes
                if (sessionId == -48)
                    handleFailure(1007, "Max session when connecting [" + sessionId + "]");
                else if (sessionId == -18) {
                    DebugLog.logError("IOTC connection received -18, Uid = " + uid);
                    handleFailure(1004, null);
                } else if (sessionId == -42) {
                    DebugLog.logError("IOTC connection received -42 (connection session re-creating), Uid = " + uid);
                    handleFailure(1004, "Connection session re-creating [" + sessionId + "]");
                } else if (sessionId == -90) handleFailure(1008, null);
                else handleFailure(1004, "Create Session fail [" + sessionId + "]");
            } else {
                rdtHandle = RDTAPIs.RDT_Create(sessionId, 5000, 0);
                if (rdtHandle < 0) {
                    // If no RDT channel can be made, the IOTC session is closed right away.
                    IOTCAPIs.IOTC_Session_Close(sessionId);
                    handleFailure(1004, "Create RDT fail [" + rdtHandle + "]");
                } else {
                    handleFailure(1002, null);
                    St_RDT_Status r = new St_RDT_Status();
                    RDTAPIs.RDT_Status_Check(rdtHandle, r);
                    logMessage(2, "doExamplecorpVerify(), BufSizeInRecvQueue=" + r.BufSizeInRecvQueue + ", BufSizeInSendQueue=" + r.BufSizeInSendQueue);
                    onSessionReady();
                }
            }
        }

        /**
         * Synchronized so the read thread and a stopping caller cannot close the same handles
         * twice. The RDT channel is aborted before the IOTC session is stopped and closed. Both
         * ids go back to -1, so later calls do nothing. Any nonzero status from the library is
         * logged.
         */
        public synchronized void closeSession() {
            int rdtStatus = 0;
            int IOTCStatus = 0;

            if (rdtHandle > -1) {
                rdtStatus = RDTAPIs.RDT_Abort(rdtHandle);
                rdtHandle = -1;
            }

            if (sessionId > -1) {
                IOTCStatus = IOTCAPIs.IOTC_Connect_Stop_BySID(sessionId);
                IOTCAPIs.IOTC_Session_Close(sessionId);
                sessionId = -1;
            }

            if (rdtStatus != 0 || IOTCStatus != 0)
                DebugLog.logError("uid = " + uid + ", rdt = " + rdtStatus + ", iotc = " + IOTCStatus);
        }

        /**
         * When the queue is empty it sleeps 100 ms and checks the stop flag again. Each command
         * taken adds one expected reply, is XORed with the current PIN and is written. A command
         * that is not JSON with a CMD field is taken off the queue and dropped without being
         * written.
         */
        public final void startSendThread() {
            sendThread = new Thread() {
                public void run() {
                    PKRdtConnection.this.mSendThreadCount++;

                    if (mSendThreadCount != 1)
                        DebugLog.logError(uid + " startSendThread [" + mSendThreadCount + "]");

                    mSendThreadRunning = true;

                    while (!stopRequested) {
                        if (mCommandQueue.size() == 0) {
                            try {
                                Thread.sleep(100);
                                continue;
                            } catch (InterruptedException e) {
                            }
                        }

                        try {
                            String cmd = mCommandQueue.take();

                            ++mPendingReads;
                            String command = new JSONObject(cmd).get("CMD").toString();
                            byte[] bytes = cmd.getBytes();
                            // The XOR happens before the PIN swap below, so a PIN command is keyed
                            // with the old PIN, as the module expects.
                            xorWithKey(bytes, pin);

                            if (writeData(bytes)) {
                                // later traffic is keyed with the PIN just sent
                                if ("PIN".equals(command))
                                    pin = pendingPin;
                                if (listener != null) {
                                    listener.onCommandSent(cmd);
                                }
                            }
                        } catch (InterruptedException | JSONException e) {
                        }
                    }

                    DebugLog.logNull();
                    mSendThreadRunning = false;
                    PKRdtConnection.this.mSendThreadCount--;
                    DebugLog.logRaw(" stopSendThread [" + mSendThreadCount + "]");
                }
            };
            sendThread.start();
        }

        /**
         * Waits up to 25 × 40 ms, about 1 s, for the thread to report that it has stopped, then
         * interrupts it and drops the reference either way.
         */
        public final void stopSendThread() {
            if (sendThread != null) {
                stopRequested = true;
                int count = 0;
                while (mSendThreadRunning) {
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                    }

                    ++count;
                    if (count >= 25) break;
                }

                sendThread.interrupt();
                sendThread = null;
            }
        }

        /**
         * Returns false without a channel. A failed write sets 1004, which also asks this thread
         * to stop.
         */
        public boolean writeData(byte[] data) {
            if (rdtHandle < 0) return false;
            int ret = RDTAPIs.RDT_Write(rdtHandle, data, data.length);
            if (ret < 0) {
                handleFailure(1004, "SESSION_CLOSE_BY_REMOTE, REMOTE_TIMEOUT_DISCONNECT [" + ret + "]");
                return false;
            }
            return true;
        }

        /**
         * Each read waits up to 5000 ms for up to 1024 bytes. Timeouts with no reply expected are
         * ignored. An expected timeout counts, and every third one in a row (about 15 s) checks
         * the IOTC session, reporting 1005 if it is gone. Modules below version 2 that never come
         * online are reported as 1003. Other read errors report 1004 once.
         */
        public final void readLoop() {
            connectSession();
            if (rdtHandle < 0) {
                return;
            }
            reading = true;
            int counter = 0;
            do {
                int ret = RDTAPIs.RDT_Read(rdtHandle, readBuffer, 1024, 5000);

                // A stop request ends the loop straight after the read, so nothing read by a
                // closing session is processed.
                if (stopRequested) return;
                // For example, with no replies expected a timeout loops again without touching the
                // counter; any other read result reduces it by one.
                if (mPendingReads <= 0 && ret == -10007) continue;
                --mPendingReads;
                if (ret > 0) {
                    onDataReceived(readBuffer, ret);
                    counter = 0;
                } else if (ret == -10007) {
                    // read timeout
                    Double wifiModuleVersion = getModuleFwVersion();

                    // counter runs 0, 1, 2 over timeouts in a row and resets on data, so the
                    // session check runs on the third timeout.
                    if (counter >= 2) {
                        counter = 0;

                        // A negative result from IOTC_Session_Check is taken as a closed session.
                        // The reading flag makes sure 1005 is reported only once.
                        if (IOTCAPIs.IOTC_Session_Check(sessionId, new St_SInfo()) < 0) {
                            if (reading) {
                                handleFailure(1005, "RDT_Read(.), Session close by timeout," + "=" + ret);
                                reading = false;
                                continue;
                            }
                        } else if (wifiModuleVersion != null && wifiModuleVersion < 2 && !isOnline()) {
                            handleFailure(1003, "UART 1.0 check pin timeout");
                        }
                    } else {
                        counter++;
                        // A module below 2 with no PIN that is still offline gets 1003 on any
                        // timeout while its session is alive.
                        if (wifiModuleVersion != null && wifiModuleVersion < 2 && !hasPin() && !isOnline()) {
                            if (IOTCAPIs.IOTC_Session_Check(sessionId, new St_SInfo()) < 0) continue;
                            handleFailure(1003, "UART 1.0 check pin timeout");
                        }
                    }

                    EventBus.getDefault().post(new ConnectStageEvent(uid, 2, "", true));
                } else if (ret < 0) {
                    if (reading) {
                        mConnectionStatus = 1004;
                        handleFailure(1004, "RDT_Read(.), Session close," + "=" + ret);
                        reading = false;
                    }
                }
            } while (!stopRequested);
        }

        public abstract void onDataReceived(byte[] data, int size);

        public abstract void onSessionReady();

        @Override
        public void run() {
            // The thread count is kept in sessionCount and logged on entry and exit. When a stop
            // was already requested before the thread ran, it skips straight to cleanup.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            ++sessionCount;
            DebugLog.logPlain(uid + " ThreadCmdSend going... [" + sessionCount + "]");
            if (!stopRequested) {
                startSendThread();
                readLoop();
            }

            pendingCommand = null;
            stopSendThread();
            closeSession();
            // reading is still true when a stop interrupted a live session, so that case also gets
            // a disconnect error event.
            if (reading)
                EventBus.getDefault().post(new ConnectionErrorEvent(uid, 1, 1005));

            // Only the current thread records an end status, and only when none of 1004 to 1007 is
            // already set.
            if (sessionThread == this &&
                    PKRdtConnection.this.mConnectionStatus != 1004 &&
                    PKRdtConnection.this.mConnectionStatus != 1005 &&
                    PKRdtConnection.this.mConnectionStatus != 1006 &&
                    PKRdtConnection.this.mConnectionStatus != 1007) {
                if (rdtHandle < -1) handleFailure(1004, null);
                else handleFailure(1005, null);
            }
            // Cleared only once the status tells the session ended, so that restartSession, which
            // waits for it, starts the new session from that status.
            if (sessionThread == this) sessionThread = null;

            --sessionCount;
            DebugLog.logPlain(uid + " ===ThreadCmdSend exit. [" + sessionCount + "]");
        }
    }

    // Encodes the credentials as a sequence of packet lengths for broadcast pairing
    public static class CommandEncoder {
        /**
         * Fixed capacity of 32768 values. For a 20-byte payload the constructor writes 184 + 64 +
         * 80 + 19 × 30 = 898 values.
         */
        public transient int[] encodedOutput;
        public int outputLength;
        /**
         * Random value from 0 to 126. It is sent inside the payload and is the byte the receive
         * thread waits to get back.
         */
        public char key;
        public String uid;
        public String password;

        /**
         * The order is fixed: preamble, total-length header, password-length header, then 19
         * repeats of the numbered payload chunks.
         */
        public CommandEncoder(String uid, String passwd) {
            this.encodedOutput = new int[32768];
            this.outputLength = 0;
            this.key = (char) (new Random()).nextInt(127);
            this.uid = uid;
            this.password = passwd;
            this.fillPreamble();
            this.appendHeader(uid.getBytes(), passwd.getBytes());
            this.appendLengthHeader(passwd.getBytes());

            for (int i = 0; i < 19; ++i) {
                // The key is joined as a single character between password and UID. For example, a
                // 3-byte password and a 20-byte UID give 24 bytes, that is six 4-byte chunks.
                byte[] finalDatas = (passwd + this.key + uid).getBytes();
                byte[] bytes = new byte[4];

                int index;
                for (index = 0; index < finalDatas.length / 4; ++index) {
                    System.arraycopy(finalDatas, index * 4, bytes, 0, 4);
                    this.appendChunk(index, bytes);
                }

                // A shorter last chunk carries the remainder. For example, 23 bytes give full
                // chunks 0 to 4 and a 3-byte chunk 5.
                if (finalDatas.length % 4 != 0) {
                    bytes = new byte[finalDatas.length % 4];
                    System.arraycopy(finalDatas, index * 4, bytes, 0, bytes.length);
                    this.appendChunk(index, bytes);
                }
            }

        }

        /**
         * Returns a copy cut to the values actually written, not the whole buffer.
         */
        public int[] getOutput() {
            return Arrays.copyOf(this.encodedOutput, this.outputLength);
        }

        public char getKey() {
            return this.key;
        }

        /**
         * 46 repeats of 1, 2, 3, 4, giving 184 values.
         */
        public final void fillPreamble() {
            for (int i = 0; i < 46; ++i) {
                for (int j = 1; j < 5; ++j) {
                    this.appendValue(j);
                }
            }
        }

        /**
         * There is no capacity check; writing past 32768 values throws.
         */
        public final void appendValue(int val) {
            this.encodedOutput[this.outputLength++] = val;
        }

        /**
         * Sends the password length as two nibbles tagged 64 and 80, then the CRC-8 of that length
         * byte as two nibbles tagged 96 and 112, repeated 20 times. For example, length 10 gives
         * 64 and 90 as the first two values.
         */
        public final void appendLengthHeader(byte[] data) {
            int len = data.length;
            int[] header = new int[4];
            header[0] = 64 | len >>> 4 & 15;
            header[1] = 80 | len & 15;

            int crc = this.crc8(new byte[]{(byte) len});
            header[2] = 96 | crc >>> 4 & 15;
            header[3] = 112 | crc & 15;

            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < header.length; ++j) {
                    this.appendValue(header[j]);
                }
            }

        }

        // CRC-8 with reflected polynomial 0x8C
        public final int crc8(byte[] data) {
            byte crc = 0;
            int remaining = data.length;
            int index = 0;

            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    return crc & 255;
                }

                byte b = data[index++];

                for (int bit = 8; bit != 0; bit--) {
                    int crcValue = crc & 255;
                    int bValue = b & 255;
                    crc = (byte) (crcValue >>> 1);
                    if (((crcValue ^ bValue) & 1) != 0) {
                        crc = (byte) ((crc & 255) ^ 140);
                    }
                    b = (byte) (bValue >>> 1);
                }

                remaining = next;
            }
        }

        /**
         * The total counts UID, password and the one key character. A zero high nibble is sent as
         * 8, so the first value is never 0. For example, a total of 24 gives 1 and 24. The CRC
         * covers the UID only. Sixteen repeats make 64 values.
         */
        public final void appendHeader(byte[] uid, byte[] pw) {
            int length = uid.length + pw.length + 1;
            int[] header = new int[4];
            header[0] = 0 | length >>> 4 & 15;
            if (header[0] == 0) {
                header[0] = 8;
            }

            header[1] = 16 | length & 15;
            int crc = this.crc8(uid);
            header[2] = 32 | crc >>> 4 & 15;
            header[3] = 48 | crc & 15;

            for (int i = 0; i < 16; ++i) {
                for (int j = 0; j < header.length; ++j) {
                    this.appendValue(header[j]);
                }
            }

        }

        /**
         * Writes the CRC of the sequence byte plus data, tagged with 128, then 128 | Seq. Each
         * data byte follows as 256 plus its unsigned value, so a full chunk is six values and 'a'
         * (97) becomes 353.
         */
        public final void appendChunk(int Seq, byte[] datas) {
            byte[] comb = new byte[datas.length + 1];
            comb[0] = (byte) (Seq & 255);
            System.arraycopy(datas, 0, comb, 1, datas.length);
            int crc = this.crc8(comb);
            this.appendValue(128 | crc);
            this.appendValue(128 | Seq);

            for (byte b : datas) {
                this.appendValue(256 | b & 255);
            }

        }
    }
}
