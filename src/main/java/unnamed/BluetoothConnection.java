/*
 * Drives one Bluetooth LE device session. startSession binds bleDevice from the scanner and
 * connects. markActive then compares the stored device id with the one the device reports and sets
 * online. Commands, PIN changes, Wi-Fi setup and resets go to bleDevice with the shared callback,
 * and most of them are gated by canExecuteAction. connectionStatus and statusMessage change
 * through handleFailure, which logs, updates detail and posts EventBus events. Because
 * checkBluetoothReady records failures as status 1004, any readiness test can also change the
 * status. startSession must run before any gated action, since they all need bleDevice.
 */
package unnamed;

import android.os.Build;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import tw.selvitro.model.connection.PKConnection;
import tw.selvitro.model.connection.PKRdtConnection;
import org.greenrobot.eventbus.EventBus;
import androidx.core.content.ContextCompat;

public class BluetoothConnection extends PKConnection {
    public String address;
    public String deviceId;
    /**
     * Holds commands queued by enqueueUartCommand while sending is blocked. RDT commands go to
     * pendingRdtCommand instead.
     */
    public LinkedList<String> pendingCommands;
    /**
     * When set, sendUartCommand blocks any command whose text differs from this one.
     */
    public String pendingCommand2;
    public BleDeviceConnection bleDevice;
    public ConnectCallback callback;
    public String pendingRdtCommand;
    public GattConnection.ConnectListener connectListener;
    public GattConnection.DisconnectListener disconnectListener;
    public String statusMessage;
    /**
     * Holds codes 1000 to 1008 as labelled in handleFailure. Codes 999 and 1007 have no label.
     */
    public int connectionStatus;

    public static class ConnectionErrorEvent {
        public String deviceAddress;

        public ConnectionErrorEvent(String str, int i) {
            this.deviceAddress = str;
        }
    }

    public static class ConnectionListEvent {
        public ConnectionListEvent(List<BluetoothConnection> list) {
        }
    }

    protected BluetoothConnection(ConnectionConfig config, ConnectionListener listener, ConnectionManager manager, String uid) {
        super(config, listener, manager, uid);
    }

    /**
     * Runs the readiness check on each connection before the list event is posted, so failures are
     * already recorded as status 1004 with their error events.
     */
    public static void dispatchAll(List<BluetoothConnection> list) {
        for (BluetoothConnection bluetoothConnection : list) {
            bluetoothConnection.checkBluetoothReady();
        }
        EventBus.getDefault().post(new ConnectionListEvent(list));
    }

    @Override
    public void readDeviceInfo() {
        // While the inherited pendingCommand is set, only a stage event naming the read is posted.
        // Otherwise the read runs only if canExecuteAction passes.
        if (this.pendingCommand != null) {
            EventBus.getDefault().post(new ConnectStageEvent(this.uid, 2, "READ DEVINFO", false));
        } else if (canExecuteAction()) {
            this.bleDevice.readDeviceInfo(this.callback);
        }
    }

    @Override
    public void resetConnection() {
        // Writes the status directly rather than through handleFailure, so no log, detail or event
        // is produced.
        this.connectionStatus = 1000;
        this.online = false;
    }

    // "YVCNJG" is the placeholder id used when the device reported none
    @Override
    public boolean hasPin() {
        // Requires deviceId to be non-null. updatePin assigns the placeholder when no PIN is
        // given.
        return !this.deviceId.equals("YVCNJG");
    }

    @Override
    public String getPinString() {
        return this.deviceId;
    }

    @Override
    public void markActive() {
        super.markActive();
        if (checkBluetoothReady() && this.bleDevice != null) {
            // Only Connected (1002) and Wrong Password (1003) sessions are re-verified. Other
            // states are only logged.
            int i = this.connectionStatus;
            if (i == 1002 || i == 1003) {
                DeviceIdResponse response = this.bleDevice.getDeviceIdResponse();
                DeviceStatus status = this.bleDevice.getDeviceStatus();
                // bool becomes true on a match, false on a mismatch and null while no id is known.
                // The id response wins; otherwise the status id is used unless its pending flag is
                // null or true. Example: there is no response, and the status is not pending with
                // an id equal to deviceId, so bool is true.
                Boolean bool = null;
                if (response == null || response.getDeviceId() == null) {
                    if (status != null) {
                        Boolean pending = status.isDeviceIdPending();
                        if (pending == null || pending.booleanValue()) {
                            bool = null;
                        } else {
                            bool = Boolean.valueOf(status.getDeviceId().equals(this.deviceId));
                        }
                    }
                } else {
                    bool = Boolean.valueOf(response.getDeviceId().equals(this.deviceId));
                }
                if (bool != null) {
                    if (bool.booleanValue()) {
                        this.online = true;
                        // If the status is already 1002 with no message, handleFailure returns
                        // early and posts nothing.
                        handleFailure(1002, null);
                        return;
                    }
                    this.online = false;
                    // Code 1003 is exempt from handleFailure's duplicate check, so each mismatch
                    // is logged and posted again.
                    handleFailure(1003, null);
                    EventBus.getDefault().post(new ConnectStageEvent(this.uid, 0, "", false));
                } else if (this.bleDevice.getBluetoothDevice() == null) {
                    DebugLog.logVerbose(this.uid + ", " + "Start read device name (觸發於手機不曾 discover 到指定藍芽裝置)");
                    this.bleDevice.discover((result, code) -> this.bleDevice.verifyDeviceId(this.deviceId, this.callback), 300000L);
                } else {
                    this.bleDevice.verifyDeviceId(this.deviceId, this.callback);
                }
            } else {
                DebugLog.logVerbose("Invalid mConnectionStatus. mConnectionStatus = " + this.connectionStatus);
            }
        }
    }

    /**
     * Each failure sets status 1004 with its own message and posts a ConnectionErrorEvent carrying
     * uid.
     */
    public boolean checkBluetoothReady() {
        // On API 23 and later this fails only when neither fine nor coarse location is granted.
        // Either one is enough.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this.environment.getContext(), "android.permission.ACCESS_FINE_LOCATION") != 0 && ContextCompat.checkSelfPermission(this.environment.getContext(), "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            DebugLog.logError("Not granted the permission of location access.");
            handleFailure(1004, "Not granted the permission of location access.");
            EventBus.getDefault().post(new ConnectionErrorEvent(this.uid, 8193));
            return false;
        } else if (BluetoothScanner.getInstance() == null) {
            DebugLog.logError("Not Support bluetooth");
            handleFailure(1004, "Not Support bluetooth.");
            EventBus.getDefault().post(new ConnectionErrorEvent(this.uid, 8194));
            return false;
        } else if (BluetoothScanner.getInstance().isEnabled()) {
            return true;
        } else {
            DebugLog.logVerbose("checkBluetoothEnable fail.");
            handleFailure(1004, "checkBluetoothEnable fail");
            EventBus.getDefault().post(new ConnectionErrorEvent(this.uid, 4097));
            return false;
        }
    }

    public final boolean canExecuteAction() {
        // The readiness check runs first, so its status side effects happen even with no bound
        // device. The remaining tests short-circuit, so a pending action or an offline state
        // blocks every gated action.
        return checkBluetoothReady() && this.bleDevice != null && this.bleDevice.getPendingAction() == null && this.online;
    }

    @Override
    public void handleFailure(int i, String str) {
        boolean z;
        // z is a null-safe equality test of the new message against the stored one.
        if ((this.statusMessage != null || str != null) && (this.statusMessage == null || !this.statusMessage.equals(str))) {
            z = false;
        } else {
            z = true;
        }
        // A repeated status with the same message is dropped, except codes 999, 1003, 1007 and
        // 1008, which always go through. Example: two calls with (1002, null) give one log entry
        // and one event.
        if (i != 999 && i != 1003 && i != 1007 && i != 1008 && this.connectionStatus == i && z) {
            return;
        }
        this.connectionStatus = i;
        this.statusMessage = str;
        String str3 = "";
        // Codes 1004, 1005, 1006 and 1008 also clear online, and 1005 additionally posts an error
        // event. Codes without a case keep an empty label.
        switch (i) {
            case 1000:
                str3 = "Init";
                break;
            case 1001:
                str3 = "Connecting";
                break;
            case 1002:
                str3 = "Connected";
                break;
            case 1003:
                str3 = "Wrong Password";
                break;
            case 1004:
                this.online = false;
                str3 = "Fail";
                break;
            case 1005:
                this.online = false;
                EventBus.getDefault().post(new unnamed.ConnectionErrorEvent(this.uid, 2, 1005));
                str3 = "Disconnected";
                break;
            case 1006:
                this.online = false;
                str3 = "Stop";
                break;
            case 1008:
                this.online = false;
                str3 = "Device Offline";
                break;
        }
        // Device Offline reports connect error -90 in place of updating type, detail and the log.
        // Every path then posts a ConnectionLogEvent.
        if (i == 1008) {
            reportConnectError(-90);
        } else {
            setDeviceType("" + i);
            // With no message the detail reads like "Connected, null".
            setDetail(str3 + ", " + str);
            if (str != null) {
                DebugLog.logError(this.uid + ", " + str3 + ", " + str);
            } else {
                DebugLog.logPlain(this.uid + ", " + str3);
            }
        }
        EventBus.getDefault().post(new ConnectionLogEvent(this.uid, 2));
    }

    @Override
    public int getConnectionStatus() {
        return this.connectionStatus;
    }

    public final void enqueueUartCommand(String str) {
        // Keeps the command for later if it cannot be sent now.
        sendUartCommand(str, true);
    }

    public final String sendUartCommandNow(String str) {
        // Drops the command and returns null if it cannot be sent now.
        return sendUartCommand(str, false);
    }

    @Override
    public synchronized void stopSession() {
        if (this.bleDevice == null) {
            return;
        }
        // Active states move to Disconnected first, which clears online and posts the error event.
        // The disconnect then runs with a 300000 ms timeout.
        if (this.connectionStatus == 1001 || this.connectionStatus == 1002 || this.connectionStatus == 1003) {
            handleFailure(1005, null);
        }
        this.bleDevice.disconnect(this.callback, 300000L);
    }

    @Override
    public void onReset() {
        if (canExecuteAction()) {
            this.bleDevice.reset(this.callback);
        }
    }

    @Override
    public int logSessionInfo() {
        int i = this.connectionStatus;
        // Connected and Wrong Password both give 4. Every other status gives -1.
        if (i == 1002 || i == 1003) {
            return 4;
        }
        return -1;
    }

    @Override
    public synchronized void startSession() {
        DebugLog.logPlain(this.uid);
        if (checkBluetoothReady()) {
            GattConnection connection = BluetoothScanner.getInstance().getOrCreateConnection(this.address, 2);
            // A connection that is not a BleDeviceConnection leaves bleDevice as it was and skips
            // the connect.
            if (!(connection instanceof BleDeviceConnection)) {
                DebugLog.logInvalidPrecondition();
                return;
            }
            this.bleDevice = (BleDeviceConnection) connection;
            this.bleDevice.setConnectListener(this.connectListener);
            this.bleDevice.setDisconnectListener(this.disconnectListener);
            // A connection already in state 2 gets the listeners but no new connect call.
            if (this.bleDevice.getConnectionState() == 2) {
                return;
            }
            BluetoothScanner.getInstance().connect(this.environment.getContext(), this.address, this.callback, 300000L);
        }
    }

    @Override
    public void changePin(String pin) {
        if (canExecuteAction()) {
            // The steps are chained: config mode off, then an id change from deviceId to pin, then
            // config mode on. The chain stops if the first code isn't 1. The new id is kept only
            // when the change reports 1, but config mode is turned back on either way, followed by
            // a stage-1 event.
            this.bleDevice.setConfigMode(false, (result, code) -> {
                if (code == 1) {
                    this.bleDevice.changeDeviceId(this.deviceId, pin, (result1, code1) -> {
                        if (code1 == 1) {
                            this.deviceId = pin;
                        }
                        this.bleDevice.setConfigMode(true, (result2, code2) -> EventBus.getDefault().post(new ConnectStageEvent(this.uid, 1, "", false)));
                    });
                }
            });
        }
    }

    @Override
    public String sendCommand(CommandMessage commandMessage) {
        return sendUartCommandNow(commandMessage.toJson());
    }

    @Override
    public void queueCommand(CommandMessage commandMessage) {
        enqueueUartCommand(commandMessage.toJson());
    }

    @Override
    public void sendWifiConfig(WifiAp wifiAp) {
        if (canExecuteAction()) {
            this.bleDevice.prepare((result, code) -> {
                // A failed preparation is forwarded to callback, and the Wi-Fi config is not sent.
                if (code != 1) {
                    this.callback.onResult(result, code);
                    return;
                }
                this.bleDevice.sendWifiConfig(wifiAp, this.callback);
            });
        }
    }

    @Override
    public void updatePin(byte[] pin) {
        // Null or empty input resets to the placeholder and marks the device offline. A 6-byte pin
        // becomes the id, decoded with the platform charset. Any other length leaves deviceId
        // unchanged.
        if (pin == null || pin.length == 0) {
            this.deviceId = "YVCNJG";
            this.online = false;
        } else if (pin.length == 6) {
            this.deviceId = new String(pin);
        }
    }

    public final String sendUartCommand(String str, boolean z) {
        // Sending is blocked when no action can run or a different command is held in
        // pendingCommand2. When blocked, z decides whether to keep the command, and null is
        // returned either way.
        if (!canExecuteAction() || (this.pendingCommand2 != null && !this.pendingCommand2.equals(str))) {
            if (z) {
                // Only the latest RDT command is kept, in a single slot. Other commands are
                // appended in order.
                if (PKRdtConnection.isKnownCommand(str)) {
                    this.pendingRdtCommand = str;
                } else {
                    this.pendingCommands.add(str);
                }
            }
            return null;
        }
        String str2 = null;
        try {
            // str is JSON whose DATA value, parsed again as JSON, holds PKCMD, and CRLF is
            // removed. Example: {"DATA":{"PKCMD":"READ X\r\n"}} gives "READ X".
            str2 = new JSONObject(new JSONObject(str).get("DATA").toString()).get("PKCMD").toString().replace("\r\n", "");
            if (PKRdtConnection.isKnownCommand(str2)) {
                // RDT commands report straight to callback without a separate read.
                this.bleDevice.writeUart(str2.getBytes(), this.callback);
            } else {
                // Plain UART commands need a separate read of the reply after the write
                this.bleDevice.writeUart(str2.getBytes(), (result, code) -> {
                    // A failed write goes to callback, and no read follows.
                    if (code != 1) {
                        DebugLog.logVerbose("actionResult = " + code);
                        this.callback.onResult(result, code);
                        return;
                    }
                    try {
                        // Waits 200 ms on the write callback's thread, then rechecks readiness,
                        // since the state may have changed.
                        Thread.sleep(200L);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    if (canExecuteAction()) {
                        this.bleDevice.readUart(this.callback);
                    } else {
                        DebugLog.logVerbose("!checkCanExecuteNextBluetoothAction for read UART CMD");
                    }
                });
            }
        } catch (Exception e) {
            // Parse and write errors are logged, not thrown.
            DebugLog.logTodo("WBT01 support, cmd = " + str);
            DebugLog.logError(e.toString());
        }
        // Returns the extracted command text, or null if parsing failed. The device's reply
        // arrives through callback instead.
        return str2;
    }
}
