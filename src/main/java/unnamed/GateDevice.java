/*
 * Represents one gate or relay controller. Fields marked with SerializedName are saved through
 * Gson, and the transient fields hold live state read back from the board. Commands are built by
 * the attached product (EventHandler) and sent by sendCommand over the bound connection. Board
 * replies reach onResponse, where parseResponse and its helpers update statusCode, position,
 * light, learn and function fields, then name the stage that is posted on EventBus. Firmware
 * update has two phases: startFirmwareUpgradeCheck sets upgradeAvailable, then startUpgrade runs
 * reconnectForUpgrade, checkUpgradePrecondition, pushFirmwareUrl and performUpgrade in that order
 * on a worker thread.
 */
package unnamed;

import android.view.View;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import tw.selvitro.model.backend.ResponseOtaTutk;
import tw.selvitro.model.connection.PKRdtConnection;
import tw.welvavo.PKApplication;
import tw.welvavo.product.ProductFactory;
import tw.welvavo.product.accessories.RelaysTrigger;
import tw.welvavo.product.ipcam.IPCam;

/**
 * Gson leaves transient fields out when it saves the device. The product field in particular is
 * rebuilt by getOrCreateProduct from the saved productName, or by updateDeviceInfo. Relay products
 * keep their per-door state inside the product's DoorControlMode, so every door getter and setter
 * branches on RelaysTrigger.
 */
public class GateDevice extends Device {

    public static int minPositionDefault = 6;

    @SerializedName("serialNo")
    public String serialNo = null;

    @SerializedName("deviceType")
    public String deviceType = null;

    @SerializedName("deviceName")
    public String deviceName = null;

    @SerializedName("pinCode")
    public String pinCode = null;

    @SerializedName("type")
    public String type = null;

    /**
     * Last light state the app asked for or read back. A LIGHT STATUS reply overwrites it together
     * with lightStatus.
     */
    @SerializedName("lightOn")
    public boolean lightOn = true;

    @SerializedName("model")
    public String model = null;

    /**
     * The single camera link used by products that are not relay products. Relay products keep one
     * camera per door in their DoorControlMode instead.
     */
    @SerializedName("ipcam")
    public String ipcamUid = null;

    @SerializedName("bindLedLightUID")
    public String bindLedLightUid;

    @SerializedName("deviceInfo")
    public String deviceInfo = null;

    @SerializedName("isSetupGateExtFinished")
    public boolean gateSetupFinished;

    @SerializedName("isSetupDoorBellExtFinished")
    public boolean doorBellSetupFinished;

    /**
     * Maps each notification key to a state number; isNotifyEnabled reads only bit 0 of that
     * number. fillDefaultNotifyConfig fills this map on first use.
     */
    @SerializedName("notifyConfig")
    public LinkedHashMap<String, Integer> notifyConfig = null;

    /**
     * Once this is true, fillDefaultNotifyConfig returns at once. The flag is saved with the
     * device, so a reloaded record whose flag is already true is not merged with the defaults
     * again.
     */
    @SerializedName("notifyConfigInitFlag")
    public boolean notifyConfigInitFlag = false;

    // The door control mode of a relay product, kept flat so that it is saved with the device.
    @SerializedName("modeType")
    public int modeType;

    @SerializedName("door1Setting")
    public RelayTriggerDevice.DoorSetting door1Setting;

    @SerializedName("door2Setting")
    public RelayTriggerDevice.DoorSetting door2Setting;

    @SerializedName("door3Setting")
    public RelayTriggerDevice.DoorSetting door3Setting;

    /**
     * Builds the board commands and knows the product's UART version and parameter layout. It is
     * transient, so it must be recreated after load; attachProduct is the only place that assigns
     * it.
     */
    public transient EventHandler product;

    //status or boolean
    public transient boolean ackPending = false;
    /**
     * True while the board reports factory default. In that state parseStatus returns before
     * deriving statusCode, so statusCode stays 0. parseResponse sets the flag the same way for
     * FACTORY DEFAULT and SYSTEM LEARN FAIL status texts.
     */
    public transient boolean positionEventEnabled = true;
    /**
     * Holds -1 until a status arrives. From parseResponse's texts: 0 factory default or learn
     * fail, 1 opening, 2 opened, 3 closing, 4 closed, 5 stopped, 6 pedestrian opening, 7
     * pedestrian opened. parseStatus derives the same codes from status bits.
     */
    public transient int statusCode = -1;
    /**
     * Opening position as the board reports it. parseStatus keeps the low 7 bits, so values run
     * from 0 to 127. getDoorOpenPercent folds 0–5 to 0 and 95 or more to 100.
     */
    public transient int position = 0;
    /**
     * -1 unknown, 0 off, 1 on. It is set from bit 0 of the first RS field or from the LIGHT STATUS
     * reply.
     */
    public transient int lightStatus = -1;
    /**
     * Set to -1 when a manual or auto learn is acknowledged, 8 on SYSTEM LEARN COMPLETE and 9 on
     * SYSTEM LEARN FAIL.
     */
    public transient int learnStatus = -1;
    /**
     * The low 7 bits of RS field 1, so the value runs from 0 to 127.
     */
    public transient int batteryLevel = 0;
    public transient boolean hasBattery = false;
    public transient boolean operating = false;
    /**
     * Each of these four arrays has two slots, one per motor. bindConnection allocates them, and
     * parseStatus writes them from fields 4, 5, 7 and 8.
     */
    public transient boolean[] overCurrentStatus = null;
    public transient boolean[] limitStatus = null;
    public transient int[] positionValues = null;
    public transient int[] lockValues = null;

    //function
    public transient int functionWriteIndex = 0;
    /**
     * The index of the last ACK WP reply that matched functionWriteIndex. Replies for any other
     * index are dropped before this is set.
     */
    public transient int functionAckIndex = 0;
    /**
     * writeFunction sets this pair for UART version 1. The ACK WP branch compares
     * functionWriteIndex + offset with the count to choose between "WP" and "WRITE FUNCTION".
     */
    public transient int functionWriteOffset = 0;
    public transient int functionWriteCount = 0;
    /**
     * Filled from an ACK READ FUNCTION reply, and cleared by onCommandSent when READ FUNCTION goes
     * out. For UART version 1, getFunctionPayload rebuilds it from parameterValues.
     */
    public transient String functionPayload = null;
    /**
     * One slot per product parameter. Slots are sized by resetFunction(false) and filled by
     * parseRpResponse; the text "null" marks a value that was not numeric.
     */
    public transient String[] parameterValues = null;

    //FW update
    public transient boolean upgradeAvailable = false;
    public transient int retryCount;
    public transient String deviceNameCache = "";
    public transient String deviceInfoCache = "";

    /**
     * Not transient, so it is saved with the device. A full-open, full-close or pedestrian-open
     * ack sets it when it clamps position. The next status reading clears it, and posts
     * NeedRecheckEvent if that reading is still at an extreme.
     */
    public boolean positionRecheckPending = false;

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public RelayTriggerDevice.DoorSetting getDoor1Setting() {
        return door1Setting;
    }

    public void setDoor1Setting(RelayTriggerDevice.DoorSetting door1Setting) {
        this.door1Setting = door1Setting;
    }

    public RelayTriggerDevice.DoorSetting getDoor2Setting() {
        return door2Setting;
    }

    public void setDoor2Setting(RelayTriggerDevice.DoorSetting door2Setting) {
        this.door2Setting = door2Setting;
    }

    public RelayTriggerDevice.DoorSetting getDoor3Setting() {
        return door3Setting;
    }

    public void setDoor3Setting(RelayTriggerDevice.DoorSetting door3Setting) {
        this.door3Setting = door3Setting;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getDeviceInfoCache() {
        return deviceInfoCache != null ? deviceInfoCache : "";
    }

    public String getType() {
        return type;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getModel() {
        return model;
    }

    /**
     * Builds the full default table in insertion order, then takes any stored state for the same
     * key. Example: a stored NOTIFY_GATE_CLOSE of 1 replaces the default 0. Stored keys that the
     * defaults do not contain are dropped, because only default keys are looked up.
     */
    public final void fillDefaultNotifyConfig() {
        if (notifyConfigInitFlag)
            return;

        LinkedHashMap<String, Integer> config = new LinkedHashMap<>();
        config.put(PKApplication.NOTIFY_GATE_OPEN, 3);
        config.put(PKApplication.NOTIFY_GATE_CLOSE, 0);
        config.put(PKApplication.NOTIFY_GATE_STOP, 3);
        config.put(PKApplication.NOTIFY_GATE_PED_OPEN, 2);
        config.put(PKApplication.NOTIFY_DOOR_BELL, 0);
        config.put(PKApplication.NOTIFY_OBSTACLE, 3);
        config.put(PKApplication.NOTIFY_MOTION, 0);
        config.put(PKApplication.NOTIFY_SOUND, 0);
        config.put(PKApplication.NOTIFY_TAMPER, 0);

        config.put(PKApplication.NOTIFY_LOW_BATTERY, 3);
        config.put(PKApplication.NOTIFY_POWER_LOSS, 2);
        config.put(PKApplication.NOTIFY_OVER_CURRENT, 2);
        config.put(PKApplication.NOTIFY_LIMIT_REACHED, 2);
        config.put(PKApplication.NOTIFY_LEARN_RESULT, 2);
        config.put(PKApplication.NOTIFY_EXT_PIN, 3);
        config.put(PKApplication.NOTIFY_EXT_AUTO, 3);
        config.put(PKApplication.NOTIFY_SENSOR_ALARM, 3);
        config.put(PKApplication.NOTIFY_RELAY, 3);
        config.put(PKApplication.NOTIFY_FIRMWARE_UPDATE, 0);

        // Values stored earlier override the defaults
        if (notifyConfig != null) {
            for (Map.Entry<String, Integer> entry : config.entrySet()) {
                Integer state = notifyConfig.get(entry.getKey());
                if (state != null) {
                    config.put(entry.getKey(), state);
                }
            }
        }

        // Swapping in a new map rather than editing the old one makes the default order the map's
        // order.
        notifyConfig = config;
        notifyConfigInitFlag = true;
    }

    public boolean hasBattery() {
        return hasBattery;
    }

    public boolean isOperating() {
        return operating;
    }

    public boolean isUpgradeAvailable() {
        return upgradeAvailable;
    }

    /**
     * The device's users as the backend last listed them, rooted at its owner; null until fetched.
     */
    public transient tw.selvitro.model.backend.ResponseDeviceUser.DeviceUserRelationship ownerInfo;

    public tw.selvitro.model.backend.ResponseDeviceUser.DeviceUserRelationship getOwnerInfo() {
        return ownerInfo;
    }

    public void setDeviceUserRelationship(tw.selvitro.model.backend.ResponseDeviceUser.DeviceUserRelationship ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    /**
     * Whether the board has the output for an external device (the product's external button).
     */
    public boolean hasExtDevice() {
        return product != null && product.extDevBtnVisible() == View.VISIBLE;
    }

    /**
     * What waits for the link goes out again: a link that is down is started again, which sends
     * the commands queued on it.
     */
    public boolean resendPending() {
        // Nothing is resent when the link is absent or already up. Otherwise the result comes from
        // requestReconnect, which also applies the permission check.
        if (connection == null || isConnected()) {
            return false;
        }
        return requestReconnect();
    }

    public boolean isDoorBellSetup() {
        return doorBellSetupFinished;
    }

    public boolean isGateSetup() {
        return gateSetupFinished;
    }

    /**
     * Requires an online link. Only the two known connection kinds can restart their session; any
     * other kind fails.
     */
    public final boolean reconnectForUpgrade() {
        if (connection == null || !connection.isOnline()) {
            DebugLog.e();
            return false;
        }

        if (connection instanceof PKRdtConnection) {
            ((PKRdtConnection) connection).restartSession();
        }
        else if (connection instanceof AlphaConnection) {
            ((AlphaConnection) connection).restartAlphaSession();
        }
        else {
            DebugLog.e();
            return false;
        }
        // Succeeds only if the status already equals 1002, the value isConnected tests, right
        // after the restart; nothing here waits for it.
        return connection.getConnectionStatus() == 1002;
    }

    /**
     * For an RDT link, three things must hold after the refresh: the token is non-empty, the last
     * error is "0" and the status is "1". An Alpha link must report status "1" after reading board
     * info. Any other connection kind passes unchecked.
     */
    public final boolean checkUpgradePrecondition() {
        if (connection == null) {
            DebugLog.e();
            return false;
        }

        String response;

        // Clears earlier status so the checks below read values produced by this refresh.
        connection.resetStatus();

        if (connection instanceof PKRdtConnection) {
            PKRdtConnection rdtConn = (PKRdtConnection) connection;

            // Clearing the session id first makes waitForConnection wait for a fresh one instead
            // of returning at once on the old id.
            rdtConn.clearSessionId();
            rdtConn.requestDeviceInfoIfMissing();

            // Polls for a session id for up to 60 seconds, then goes on whether or not one came.
            waitForConnection(60);

            response = rdtConn.getToken();
            if (response.equals("")) {
                DebugLog.e("Cannot readBoardInfo, Connection Status = " + rdtConn.getStatus());
                return false;
            }
            else if (!rdtConn.getLastError().equals("0")) {
                DebugLog.e("Device not fill the precondition for Upgrade, backendLogResponseCode = " + rdtConn.getLastError());
                return false;
            }
            else if (!rdtConn.getStatus().equals("1")) {
                DebugLog.e("Device not fill the precondition for Upgrade, session = " + rdtConn.getStatus());
                return false;
            }
        }
        else if (connection instanceof AlphaConnection) {

            ((AlphaConnection) connection).readAlphaBoardInfo();

            if (!connection.getStatus().equals("1")) {
                DebugLog.e("Device not fill the precondition for Upgrade, session = " + connection.getStatus());
                return false;
            }
        }
        return true;
    }

    /**
     * Alpha links return true here without sending anything; their firmware URL is fetched and
     * passed in performUpgrade instead.
     */
    public final boolean pushFirmwareUrl() {
        if (connection == null || product == null) {
            DebugLog.e();
            return false;
        }

        if (connection instanceof AlphaConnection) {
            return true;
        }

        // The URL comes only from the OTA lookup in fetchFirmwareUrl. If that lookup has nothing,
        // this step fails and startUpgrade reports -1003.
        String firmwareUrl = fetchFirmwareUrl(connection, product);
        if (firmwareUrl == null) {
            return false;
        }

        if (connection instanceof PKRdtConnection) {

            // connection.sendCommand is the blocking send that returns the reply. The reply must
            // be JSON with a RESULT field equal to "0".
            String response = connection.sendCommand(new SetMcuFwUrlCommand(firmwareUrl));

            try {
                String result = new JSONObject(response).getString("RESULT");
                if (result != null && result.equals("0")) {
                    return true;
                }
                DebugLog.e("PkSetMcuFwURL fail, response = " + response);
            } catch (JSONException e) {
                DebugLog.e("PkSetMcuFwURL with incorrect response, response = " + response);
            }
        }
        // Alpha links already returned at the top, so reaching this line yields false.
        return connection instanceof AlphaConnection;
    }

    /**
     * Runs on startUpgrade's worker thread and reports only through UpgradeResultEvent. RDT links
     * post the raw reply text; Alpha links post a success flag with a code, -11 for any local
     * failure. Other connection kinds post nothing.
     */
    public final void performUpgrade() {
        String response;

        if (connection instanceof PKRdtConnection) {

            // The token is cleared so that waitForDeviceInfo below ends only when the reply to
            // this command arrives.
            connection.clearToken();

            connection.queueCommand(new McuFwUpgradeCommand());
            // Waits up to 610 seconds, polling every 100 ms, for a non-empty token.
            waitForDeviceInfo(610);

            response = connection.getToken();
            if (response.equals("")) {
                DebugLog.e("Cannot normal upgrade Gate firmware, Uid = " + uid);
                EventBus.getDefault().post(new UpgradeResultEvent(uid, 3, response));
                return;
            }

            try {
                String result = new JSONObject(response).getString("RESULT");
                if (result != null && result.equals("0")) {
                    DebugLog.i("Ota Upgrade Gate Success, UID = " + uid + ", responseAsync = " + response);
                    // Clears the flag so the app stops offering the same upgrade. It then ends the
                    // session and asks for fresh device info, which carries the new version.
                    upgradeAvailable = false;

                    connection.stopSession();
                    connection.refreshDeviceInfo();
                }
                else {
                    DebugLog.e("Ota Upgrade Gate Fail, UID = " + uid + ", responseAsync = " + response);
                }

            } catch (JSONException e) {
                DebugLog.e("PkMcuFwUpgrade with incorrect response, UID = " + uid + ", responseAsync = " + response);
            }

            // Posted for success, a failing RESULT and unparsable JSON alike; the receiver has to
            // read the response text to tell them apart.
            EventBus.getDefault().post(new UpgradeResultEvent(uid, 3, response));
        }
        else if (connection instanceof AlphaConnection) {
            connection.clearToken();

            if (product == null) {
                EventBus.getDefault().post(new UpgradeResultEvent(uid, 3, false, -11));
                return;
            }

            String firmwareUrl = fetchFirmwareUrl(connection, product);
            if (firmwareUrl == null) {
                EventBus.getDefault().post(new UpgradeResultEvent(uid, 3, false, -11));
                return;
            }

            // The Alpha board is given the URL directly and the wait starts only if it accepted
            // it. Otherwise -11 is posted at once.
            if (!((AlphaConnection) connection).upgradeFirmware(firmwareUrl)) {
                EventBus.getDefault().post(new UpgradeResultEvent(uid, 3, false, -11));
                return;
            }

            waitForDeviceInfo(610);

            response = connection.getToken();
            int result;
            try{
                // The Alpha reply is a bare integer, forwarded as the result code. Text that is
                // not an integer maps to -11.
                result = Integer.parseInt(response);
            } catch (NumberFormatException e){
                DebugLog.e(e.toString());
                EventBus.getDefault().post(new UpgradeResultEvent(uid, 3, false, -11));
                return;
            }

            EventBus.getDefault().post(new UpgradeResultEvent(uid, 3, true, result));
        }
    }

    /**
     * The shared pattern of the send methods: they need a product and a connected link, queue the
     * product's command without waiting and log the command name. They return true once the
     * command is queued, whatever the board replies later; the reply arrives through onResponse.
     */
    public boolean sendReadFunction() {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.readFunction(), false);
        AnalyticsEvents.logSendDeviceCmd("readFunction");
        return true;
    }

    public boolean sendReadGateStatus() {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.readGateStatus(), false);
        AnalyticsEvents.logSendDeviceCmd("readGateStatus");
        return true;
    }

    public boolean sendReadLearnStatus() {
        if (product == null | !isConnected())
            return false;

        sendCommand(product.readLearnStatus(), false);
        AnalyticsEvents.logSendDeviceCmd("readLearnStatus");
        return true;
    }

    /**
     * Products whose light button is not visible never send a light query, so lightStatus keeps
     * its last value for them.
     */
    public boolean sendReadLightStatus() {
        if (product == null || !isConnected() ||
                product.lightBtnVisible() != View.VISIBLE) {
            return false;
        }

        sendCommand(product.readLightStatus(), false);
        AnalyticsEvents.logSendDeviceCmd("readLightStatus");
        return true;
    }

    /**
     * Always drops the link. When the permission check disallows connection control, it returns
     * true with the link left down.
     */
    public boolean refreshConnection() {

        if (connection == null) {
            DebugLog.e();
            return false;
        }

        connection.disconnect();

        if (!FeatureFlags2.isConnectionControlAllowed(this)) {
            return true;
        }

        return connection.reconnect();
    }

    /**
     * Returns false when a prerequisite was missing and a refresh of it was requested: the RDT
     * session id, a known door status, or device info. Returns true when the check finished or was
     * skipped. Any earlier upgradeAvailable is cleared first, so only this check can set it again.
     */
    public boolean startFirmwareUpgradeCheck() {

        if (connection == null || product == null) {
            DebugLog.e();
            return false;
        }

        upgradeAvailable = false;

        if (!FeatureFlags2.isUpgradeAllowed(this)) {
            return true;
        }

        if (connection instanceof PKRdtConnection) {

            // For RDT links the session id string doubles as the firmware version "x.y" read
            // below.
            if (connection.getSessionId() == null) {
                connection.refreshDeviceInfo();
                return false;
            }

            // Firmware upgrade is not supported below version 3.0
            String version = connection.getSessionId(); // x.y
            // The version becomes v1 + v2 × 0.1. Example: "2.9" gives 2.9 and the check is
            // skipped; "3.1" gives 3.1 and it continues. Unparsable parts count as 0, and a
            // version without exactly one dot also skips the check.
            String[] parts = version.split("\\.");
            if (parts.length != 2) {
                DebugLog.e("Invalid FW version, version = " + version);
                return true;
            }

            Integer v1 = NumberParser.parseInteger(parts[0]);
            Integer v2 = NumberParser.parseInteger(parts[1]);
            if (((v1 == null ? 0 : v1) + (v2 == null ? 0 : v2) * 0.1) < 3.0) {
                return true;
            }
        }

        // Check Device Status before check upgrade

        int closeCode = getDoorStatusCode(1);

        if (closeCode == -1) {
            return false;
        }

        if (closeCode != 0 && closeCode != 4) {
            return true;
        }

        // DeviceInfo's rank in checkFirmwareVersion needs this string, so it is requested and the
        // check reports not ready.
        if (getDeviceInfo() == null) {
            connection.readDeviceInfo();
            return false;
        }

        ConnectionListener backend = connection.getServiceClient();
        String productName = product.getProductName();
        OtaService.FirmwareTarget target = OtaService.FirmwareTarget.create(connection, productName);
        if (target == null) {
            DebugLog.e();
            return true;
        }

        // With a cached OTA answer, the comparison runs on a new thread. ConnectionStatusEvent
        // with stage 2 then tells listeners that upgradeAvailable may have changed.
        ResponseOtaTutk ota = backend.getCachedOta(target);
        if (ota != null) {
            new Thread(() -> {
                checkFirmwareVersion(ota);
                EventBus.getDefault().post(new ConnectionStatusEvent(uid, 2));
            }).start();
        }
        else {
            // Without a cached answer, the backend is asked for the OTA data, and this method
            // returns checkOta's own result. The callback ignores failed responses and logs bodies
            // of another type.
            return DeviceEvents.checkOta(connection.getConfig(), connection, 3, result -> {
                Response response = result.getResponse();

                if (!ResponseUtils.isSuccessful(result)) {
                    return;
                }

                if (response != null && response.body() instanceof ResponseOtaTutk) {
                    new Thread(() -> {
                        checkFirmwareVersion((ResponseOtaTutk) response.body());
                        EventBus.getDefault().post(new ConnectionStatusEvent(uid, 2));
                    }).start();
                }
                else {
                    DebugLog.e();
                }

            }, new String[]{productName});
        }
        return true;
    }

    /**
     * Needs an upgrade found by startFirmwareUpgradeCheck and a link, plus permission. It returns
     * true as soon as the worker starts. Outcomes arrive as events: -1001 reconnect failed, -1002
     * precondition failed, -1003 URL not set; progress stages 1 and 2 are posted before the
     * precondition and upgrade steps.
     */
    public boolean startUpgrade() {

        if (!upgradeAvailable || connection == null) {
            DebugLog.e();
            return false;
        }

        if (!FeatureFlags2.isUpgradeAllowed(this)) {
            DebugLog.warn("This feature cannot be accessed at the current priority. priority = " + getPermission());
            return false;
        }

        new Thread(() -> {
            if (!reconnectForUpgrade()) {
                EventBus.getDefault().post(new UpgradeResultEvent(uid, 3, false, -1001));
                return;
            }

            EventBus.getDefault().post(new UpgradeProgressEvent(uid, 3, 1));
            if (!checkUpgradePrecondition()) {
                EventBus.getDefault().post(new UpgradeResultEvent(uid, 3, false, -1002));
                return;
            }

            if (!pushFirmwareUrl()) {
                EventBus.getDefault().post(new UpgradeResultEvent(uid, 3, false, -1003));
                return;
            }

            EventBus.getDefault().post(new UpgradeProgressEvent(uid, 3, 2));
            performUpgrade();
        }).start();
        return true;
    }

    public boolean sendAutoLearn() {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.autoLearn(), false);
        AnalyticsEvents.logSendDeviceCmd("gateAutoLearn");
        return true;
    }

    /**
     * The link must say it can reconnect, and the permission must allow connection control; each
     * refusal is logged and returns false.
     */
    public boolean requestReconnect() {
        if (connection == null || !connection.isReconnectable()) {
            DebugLog.e();
            return false;
        }

        if (!FeatureFlags2.isConnectionControlAllowed(this)) {
            DebugLog.warn("This feature cannot be accessed at the current priority. priority = " + getPermission());
            return false;
        }

        return connection.reconnect();
    }

    public boolean sendClose() {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.closeCmd(), false);
        AnalyticsEvents.logSendDeviceCmd("gateClose");
        return true;
    }

    public boolean sendExtDevCmd() {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.extDevCmd(), false);
        AnalyticsEvents.logSendDeviceCmd("gateExternalPin");
        return true;
    }

    public boolean sendLearnTest() {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.systemLearn(), false);
        AnalyticsEvents.logSendDeviceCmd("gateLearnTest");
        return true;
    }

    public boolean sendManualLearn() {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.manualLearn(), false);
        AnalyticsEvents.logSendDeviceCmd("gateManualLearn");
        return true;
    }

    public boolean sendOpen() {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.openCmd(), false);
        AnalyticsEvents.logSendDeviceCmd("gateOpen");
        return true;
    }

    public boolean sendPedOpen() {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.pedCmd(), false);
        AnalyticsEvents.logSendDeviceCmd("gatePedOpen");
        return true;
    }

    public boolean sendRemoteClear() {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.remoteClear(), false);
        AnalyticsEvents.logSendDeviceCmd("gateRemoteClear");
        return true;
    }

    public boolean sendRemoteLearn() {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.remoteLearn(), false);
        AnalyticsEvents.logSendDeviceCmd("gateRemoteLearn");
        return true;
    }

    public boolean sendRestoreDefault() {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.restoreDefault(), false);
        AnalyticsEvents.logSendDeviceCmd("gateRestoreDefault");
        return true;
    }

    public boolean sendSetCloseLimit() {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.setCloseLimit(), false);
        AnalyticsEvents.logSendDeviceCmd("gateSetCloseLimit");
        return true;
    }

    public boolean sendSetOpenLimit() {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.setOpenLimit(), false);
        AnalyticsEvents.logSendDeviceCmd("gateSetOpenLimit");
        return true;
    }

    public boolean sendStop() {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.stopCmd(), false);
        AnalyticsEvents.logSendDeviceCmd("gateStop");
        return true;
    }

    /* External Sensors */

    public boolean deleteSensor(int index) {
        // The product returns null for a sensor index it cannot address. Nothing is sent then and
        // false is returned; the other sensor methods follow the same rule.
        if (product == null || !isConnected())
            return false;

        CommandMessage msg = product.sensorDelete(index);
        if (msg == null)
            return false;

        sendCommand(msg, false);
        AnalyticsEvents.logSendDeviceCmd("gateSensorDelete");
        return true;
    }

    public boolean learnSensor(int index) {
        if (product == null || !isConnected())
            return false;

        CommandMessage msg = product.sensorLearn(index);
        if (msg == null)
            return false;

        sendCommand(msg, false);
        AnalyticsEvents.logSendDeviceCmd("gateSensorLearn");
        return true;
    }

    public boolean readSensor(int index) {
        if (product == null || !isConnected())
            return false;

        CommandMessage msg = product.sensorRead(index);
        if (msg == null)
            return false;

        sendCommand(msg, false);
        AnalyticsEvents.logSendDeviceCmd("gateSensorRead");
        return true;
    }

    public boolean readSensorLearnStatus() {
        if (product == null || !isConnected())
            return false;

        CommandMessage msg = product.sensorLearnStatusRead();
        if (msg == null)
            return false;

        sendCommand(msg, false);
        AnalyticsEvents.logSendDeviceCmd("gateSensorLearnStatusRead");
        return true;
    }
    /* External Sensors */

    public String getBindLedLightUid(int index) {
        if (product instanceof RelaysTrigger) {
            RelayTriggerDevice.DoorControlMode doorMode = ((RelaysTrigger) product).getDoorControlMode();
            if (doorMode == null)
                return null;
            return doorMode.getDoorSensorsUid(index);
        }
        return bindLedLightUid;
    }

    public int[] getOpenLimits() {
        return positionValues;
    }

    public int getLearnStatus() {
        return learnStatus;
    }

    public int getLightStatus() {
        return lightStatus;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * Relay door status 2 reports a fixed 60 and statuses 0 and 1 report 0. Any other status is
     * logged and reports 0. Other products fold the edges: position 3 gives 0, 97 gives 100 and 50
     * stays 50.
     */
    public int getDoorOpenPercent(int index) {
        if (product instanceof RelaysTrigger) {
            RelayTriggerDevice.DoorControlMode doorMode = ((RelaysTrigger) product).getDoorControlMode();
            if (doorMode == null) {
                DebugLog.warn("Relays door setting of Backend server is Lost");
                return 0;
            }
            int status = doorMode.getDoorStatus(index);
            if (status == 2)
                return 60;
            if (status == 0 || status == 1)
                return 0;
            DebugLog.e();
            return 0;
        }

        if (position <= 5)
            return 0;
        if (position >= 95)
            return 100;
        return position;
    }

    /**
     * A statusCode of 0 (factory default) wins for every product. Relay door status maps 2 to 1, 1
     * to 4, and 0 or any other value to -1 (unknown). A missing door mode falls back to
     * statusCode, as do all products that are not relay products, which ignore index.
     */
    public int getDoorStatusCode(int index) {
        if (statusCode == 0)
            return 0;

        if (product instanceof RelaysTrigger) {
            RelayTriggerDevice.DoorControlMode doorMode = ((RelaysTrigger) product).getDoorControlMode();
            if (doorMode == null) {
                DebugLog.warn("Relays door setting of Backend server is Lost");
                return statusCode;
            }

            int status = doorMode.getDoorStatus(index);
            if (status == 2) {
                return 1;
            }
            else if (status == 1) {
                return 4;
            }
            else if (status == 0) {
                return -1;
            }
            else {
                DebugLog.e();
                return -1;
            }
        }
        return statusCode;
    }

    public String getIpCamUid(int index) {
        if (product instanceof RelaysTrigger) {
            RelayTriggerDevice.DoorControlMode doorMode = ((RelaysTrigger) product).getDoorControlMode();
            if (doorMode == null)
                return null;
            return doorMode.getIpCamUid(index);
        }
        return ipcamUid;
    }

    /**
     * Always returns a new list that callers may change. It is empty when a relay product has no
     * door mode or another product has no camera link.
     */
    public List<ProductRef<String>> getIpCamNotifyList() {
        List<ProductRef<String>> notifyList = new ArrayList<>();

        if (product instanceof RelaysTrigger) {
            RelayTriggerDevice.DoorControlMode doorMode = ((RelaysTrigger) product).getDoorControlMode();
            if (doorMode == null) {
                return notifyList;
            }
            notifyList.addAll(doorMode.getDoorSensors());
        }
        else if (ipcamUid != null) {
            notifyList.add(new ProductRef<String>(ipcamUid, 1));
        }

        return notifyList;
    }

    public boolean isAckPending() {
        return ackPending;
    }

    public boolean isPositionEventEnabled() {
        return positionEventEnabled;
    }

    public boolean isLightOn() {
        return lightOn;
    }

    /**
     * A link counts as connected only while its status is exactly 1002; every send method checks
     * this.
     */
    public boolean isConnected() {
        return connection != null && connection.getConnectionStatus() == 1002;
    }

    /**
     * Saves only while the application still finds this uid and it is not marked deleted. This
     * keeps a reply that arrives after deletion from writing the device back.
     */
    public final void notifyDeviceUpdated() {
        Device device = PKApplication.findDevice(uid);
        if (device != null && !device.isDeleted()) {
            PKApplication.getInstance().saveDevice(this);
        }
    }

    /**
     * Forces the next getDoorStatusCode back to unknown, and for relay products clears the
     * per-door state too.
     */
    public void resetDoorState() {
        statusCode = -1;
        if (product instanceof RelaysTrigger) {
            RelayTriggerDevice.DoorControlMode doorMode = ((RelaysTrigger) product).getDoorControlMode();
            if (doorMode == null)
                return;
            doorMode.reset();
        }
    }

    /**
     * Called on a FULL CLOSE ack. Example: position 100 becomes 94 with recheck pending, so the
     * gate no longer reads as fully open. If the next status still reports 95 or more,
     * NeedRecheckEvent is posted and 94 is kept.
     */
    public final void clampPositionHigh() {
        if (position >= 95) {
            position = 94;
            positionRecheckPending = true;
        }
    }

    /**
     * Called on FULL OPEN and PED OPEN acks. Example: position 2 becomes 6 with recheck pending,
     * so the gate no longer reads as fully closed until a status outside the extremes arrives.
     */
    public final void clampPositionLow() {
        if (position <= 5) {
            position = 6;
            positionRecheckPending = true;
        }
    }

    /**
     * Relay products store one camera per door index and silently do nothing without a door mode.
     * Other products keep one camera link and ignore index.
     */
    public void setIpCamUid(String uid, int index) {
        if (product instanceof RelaysTrigger) {
            RelayTriggerDevice.DoorControlMode doorMode = ((RelaysTrigger) product).getDoorControlMode();
            if (doorMode == null)
                return;
            doorMode.setIpCamUid(uid, index);
        }
        else {
            this.ipcamUid = uid;
        }
    }

    public void setLedLightUid(String uid, int index) {
        if (product instanceof RelaysTrigger) {
            RelayTriggerDevice.DoorControlMode doorMode = ((RelaysTrigger) product).getDoorControlMode();
            if (doorMode == null)
                return;
            doorMode.setLedLightUid(uid, index);
        }
        else {
            this.bindLedLightUid = uid;
        }
    }

    /**
     * Nothing changes while disconnected, not even lightOn. With resp false only the field is
     * updated and no command is sent. After a light command is sent, onCommandSent reads the state
     * back.
     */
    public void setLightOn(boolean on, boolean resp) {

        if (product == null || !isConnected())
            return;

        lightOn = on;
        if (!resp)
            return;

        if (on) {
            sendCommand(product.lightOn(), false);
        }
        else {
            sendCommand(product.lightOff(), false);
        }
        AnalyticsEvents.logSendDeviceCmd("setLightOn");
    }

    public void setPositionEventEnabled(boolean positionEventEnabled) {
        this.positionEventEnabled = positionEventEnabled;
    }

    public void clearPinCode() {
        this.pinCode = null;
    }

    public void clearUpgradeFlag() {
        upgradeAvailable = false;
    }

    /**
     * Stores the code even when it fails the length check, only logging it. setPinCodeChecked
     * rejects such a code and keeps the old one.
     */
    public void setPinCode(String pinCode) {

        if (!isValidPinCode(pinCode))
            DebugLog.e("Invalid pin code, uid = " + uid);

        this.pinCode = pinCode;
    }

    public void setPinCodeChecked(String pinCode) {

        if (!isValidPinCode(pinCode)) {
            DebugLog.e("Invalid pin code, uid = " + uid);
            return;
        }

        this.pinCode = pinCode;
    }

    public void setAckPending(boolean isCommandPending) {
        this.ackPending = isCommandPending;
    }

    public void setDoorBellSetup(boolean isSetupFinished) {
        doorBellSetupFinished = isSetupFinished;
    }

    public void setGateSetup(boolean isSetupFinished) {
        gateSetupFinished = isSetupFinished;
    }

    /* Driving Mode */
    public boolean pressMinus(int pressState) {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.decreaseLimitPoint(pressState), false);
        AnalyticsEvents.logSendDeviceCmd("gatePressMinus");
        return true;
    }

    public boolean pressPlus(int pressState) {
        if (product == null || !isConnected())
            return false;

        sendCommand(product.increaseLimitPoint(pressState), false);
        AnalyticsEvents.logSendDeviceCmd("gatePressPlus");
        return true;
    }
    /* Driving Mode */

    /* Function */
    public boolean writeFunction(String value) {
        if (product == null || !isConnected() || value == null)
            return false;
        if (product != null && product.getUartVersion() == 1) {
            functionWriteIndex = 1;
            functionWriteCount = value.split(":").length;
            if (functionWriteOffset == 0)
                functionWriteOffset = functionWriteCount;
        }
        sendCommand(product.writeFunction(functionWriteIndex, value), false);
        AnalyticsEvents.logSendDeviceCmd("writeFunction");
        return true;
    }

    /**
     * Write mode restarts the index at 0. Read mode allocates a fresh empty slot array sized by
     * the product, which parseRpResponse fills and getFunctionPayload requires.
     */
    public void resetFunction(boolean writeMode) {
        if (product != null) {
            if (writeMode) {
                functionWriteIndex = 0;
            }
            else {
                parameterValues = null;
                parameterValues = new String[product.getParameterSize()];
            }
        }
    }

    /**
     * For UART version 1, expects parameterValues from resetFunction(false). Each type below 10
     * adds bitCount (at least 1) comma-led values, and the result is null while any slot is still
     * unread. Example, two types of one bit with slots "5" and "7": ",5" then ",5,7". A "null"
     * slot adds only its comma.
     */
    public String getFunctionPayload() {
        if (product != null && product.getUartVersion() == 1) {
            String payload = "";
            int funType = 0;
            for (int i = 0; i < parameterValues.length; ++i) {
                if (product.getFunType(funType) < 10) {
                    int bitCount = product.getParameterBitCount(funType) > 0 ? product.getParameterBitCount(funType) : 1;
                    for (int bit = 0; bit < bitCount; ++bit) {
                        payload += ",";
                        if (parameterValues[i] == null)
                            return null;
                        if (!parameterValues[i].contains("null")) {
                            payload += parameterValues[i];
                            if (bit < bitCount - 1)
                                i++;
                        }
                    }
                    ++funType;
                }
            }
            functionPayload = payload;
        }
        // For other UART versions this is the raw ACK READ FUNCTION text, or null after a READ
        // FUNCTION send until that reply arrives.
        return functionPayload;
    }

    /**
     * Expects "<name>,<n>:<v1>,<v2>…", with anything after ';' dropped. n is 1-based. Example:
     * "ACK RP,3:12,x,7" writes slot 2 = "12", slot 3 = "null" and slot 4 = "7". Writing stops at
     * the end of the values or of the array.
     */
    public final void parseRpResponse(String response) {
        String[] parts = (response.indexOf(";") >= 0 ? response.split(";")[0] : response).split(":");
        if (parts.length != 2)
            return;
        int payloadIndex;
        int indexEndOffset = parts[0].indexOf(",");
        if (indexEndOffset < 0 || indexEndOffset == parts[0].length()) {
            return;
        }
        else {
            parts[0] = parts[0].substring(indexEndOffset + 1);
        }
        if (!PKApplication.isNumeric(parts[0]))
            return;
        // Index 0 and below are rejected here, so slot 0 is filled only by an n of 1.
        payloadIndex = Integer.valueOf(parts[0]) - 1;
        if (payloadIndex < 0)
            return;
        parts = parts[1].split(",");
        if (parameterValues == null) {
            DebugLog.e();
            return;
        }
        for (int index = payloadIndex; index < parameterValues.length; ++index) {
            int offset = index - payloadIndex;
            if (offset >= parts.length)
                return;
            if (PKApplication.isNumeric(parts[offset])) {
                parameterValues[index] = parts[offset];
            } else {
                parameterValues[index] = "null";
            }
        }
    }
    /* Function */

    public final void parseStatus(String response) {
        String[] parts = (response.indexOf(";") >= 0 ? response.split(";")[0] : response).split(":");
        if (parts.length != 2)
            return;
        int tempStatus;
        int[] tempPosition = new int[2];
        boolean isOperation = false, isStopped = false, isPed = false;
        boolean isOpen = false;
        boolean motor1Enable = false;
        String[] temp = parts[1].split(",");
        for (int i = 0; i < temp.length; ++i) {
            try {
                tempStatus = Integer.valueOf(temp[i], 16);
                // Relay products use only field 0: bit 7 means factory default, otherwise the
                // whole byte goes to DoorControlMode. The steps after the loop still run, with the
                // motor fields left at 0.
                if (product instanceof RelaysTrigger) {
                    if (i == 0) {
                        boolean isFactoryDefault = (tempStatus & 1 << 7) == 1 << 7;
                        if (isFactoryDefault) {
                            setPositionEventEnabled(true);
                            statusCode = 0;
                        } else {
                            setPositionEventEnabled(false);
                            RelayTriggerDevice.DoorControlMode doorMode =
                                    ((RelaysTrigger) product).getDoorControlMode();
                            if (doorMode == null)
                                continue;
                            doorMode.updateStatus(tempStatus);
                            DebugLog.i("Factory: " + ((tempStatus & 1 << 7)) +
                                    ", PH2: " + ((tempStatus & 1 << 2)) +
                                    ", PH1: " + ((tempStatus & 1 << 1)) +
                                    ", PH0: " + ((tempStatus & 1 << 0)));
                        }
                    }
                    continue;
                }
                switch (i) {
                    // Field 0 holds bit 7 factory default, bit 6 battery present and bit 0 light.
                    case 0: // operation
                        boolean isFactoryDefault = (tempStatus & 1 << 7) == 1 << 7;
                        if (isFactoryDefault) {
                            setPositionEventEnabled(true);
                            statusCode = 0;
                        } else
                            setPositionEventEnabled(false);
                        boolean isLightHigh = (tempStatus & 1 << 0) == 1 << 0;
                        if (isLightHigh) {
                            lightStatus = 1;
                        } else {
                            lightStatus = 0;
                        }
                        hasBattery = (tempStatus & 1 << 6) == 1 << 6;
                        DebugLog.debug("Factory: " + ((tempStatus & 1 << 7)) +
                                ", Battery: " + ((tempStatus & 1 << 6)) +
                                ", PH2: " + ((tempStatus & 1 << 2)) +
                                ", PH1: " + ((tempStatus & 1 << 1)) +
                                ", Light: " + ((tempStatus & 1 << 0)));
                        break;
                    case 1:
                        operating = (tempStatus & 1 << 7) == 1 << 7;
                        batteryLevel = tempStatus & 0x7f;
                        break;
                    // Field 2 holds bit 6 operating, bit 5 stopped, bit 4 pedestrian and bit 3
                    // second motor in use. Bit 3 decides whether the position below is averaged.
                    case 2: //status
                        isOperation = (tempStatus & 1 << 6) == 1 << 6;
                        isStopped = (tempStatus & 1 << 5) == 1 << 5;
                        isPed = (tempStatus & 1 << 4) == 1 << 4;
                        motor1Enable = (tempStatus & 1 << 3) == 1 << 3;
                        DebugLog.debug("isOperation: " + ((tempStatus & 1 << 6)) +
                                ", isStopped: " + ((tempStatus & 1 << 5)) +
                                ", isPed: " + ((tempStatus & 1 << 4)));
                        break;
                    // Fields 3 to 5 describe motor 0 and fields 6 to 8 motor 1. The position takes
                    // 7 bits, the limit value 6 bits, and the lock value keeps bits 1 to 7.
                    case 3: //motor0
                        isOpen = (tempStatus & 1 << 7) == 1 << 7;
                        tempPosition[0] = tempStatus & 0x7f;
                        DebugLog.debug("isOpen: " + ((tempStatus & 1 << 7) == 1 << 7) +
                                ", position: " + tempPosition[0]);
                        break;
                    case 4: //motor0
                        overCurrentStatus[0] = (tempStatus & 1 << 7) == 1 << 7;
                        limitStatus[0] = (tempStatus & 1 << 6) == 1 << 6;
                        positionValues[0] = tempStatus & 0x3f;
                        DebugLog.debug("mOverCurrentStatus: " + ((tempStatus & 1 << 7)) +
                                ", mLimitStatus: " + (tempStatus & 1 << 6));
                        break;
                    case 5: //motor0
                        lockValues[0] = tempStatus & 0xfe;
                        break;
                    case 6: // motor1
                        tempPosition[1] = tempStatus & 0x7f;
                        break;
                    case 7: // motor1
                        overCurrentStatus[1] = (tempStatus & 1 << 7) == 1 << 7;
                        limitStatus[1] = (tempStatus & 1 << 6) == 1 << 6;
                        positionValues[1] = tempStatus & 0x3f;
                        break;
                    case 8: //motor1
                        lockValues[1] = tempStatus & 0xfe;
                        break;
                }
            } catch (Exception ex) {
                DebugLog.e(String.format("Invalid status value i %d temp %s [UID: %s]", i, temp[i], uid));
            }
        }

        // With both motors in use the position is their integer average; example: 40 and 61 give
        // 50.
        int testPosition = tempPosition[0];
        if (motor1Enable)
            testPosition = (testPosition + tempPosition[1]) / 2;

        // The same recheck rule as the ACK STATUS branch of parseResponse. A clamped position is
        // kept, and an extreme reading only posts NeedRecheckEvent.
        if (positionRecheckPending && (testPosition <= 5 || testPosition >= 95)) {
            DebugLog.i(uid + ", NeedRecheckGatePositionEvent");
            positionRecheckPending = false;
            EventBus.getDefault().post(new GateDevice.NeedRecheckEvent(uid));
            return;
        }
        else {
            position = testPosition;
            positionRecheckPending = false;
        }

        // In factory default (set from field 0 above), statusCode stays 0 and no state is derived.
        if (positionEventEnabled)
            return;
        // Stopped and pedestrian gives 7. Moving gives 5 if stopped, 6 or 1 if opening (pedestrian
        // or not), else 3. At rest, open gives 2 and anything else 4. These match the text codes
        // in parseResponse.
        if (isStopped && isPed)
            statusCode = 7;
        else if (isOperation) {
            if (isStopped)
                statusCode = 5;
            else if (isOpen)
                statusCode = isPed ? 6 : 1;
            else
                statusCode = 3;
        } else if (isOpen)
            statusCode = 2;
        else
            statusCode = 4;
    }

    public void setDeviceInfoCache(String deviceInfo) {
        this.deviceInfoCache = deviceInfo;
    }

    /**
     * Without a saved name, the part of deviceType before the first '_' is shown; example: "abc_1"
     * gives "abc".
     */
    public String getDeviceName() {
        return deviceName != null ? deviceName : deviceType.split("_")[0];
    }

    /**
     * Ignores the current name, an empty name, and any rename while uid is null.
     */
    public void setDeviceName(String name) {
        if (!name.equals(getDeviceName())) {
            if(!name.equals("")) {
                if (this.uid == null) {
                    DebugLog.e();
                    return;
                }
                this.deviceName = name;
            }
        }
    }

    public void setNotifyConfig(LinkedHashMap<String, Integer> notifyConfig) {
        this.notifyConfig = notifyConfig;
    }

    public LinkedHashMap<String, Integer> getNotifyConfig() {
        fillDefaultNotifyConfig();
        return notifyConfig;
    }

    /**
     * Defaults are filled first so the single put does not hit a null map; the new key is added or
     * replaced.
     */
    public void putNotifyConfig(String key, Integer status) {
        fillDefaultNotifyConfig();
        this.notifyConfig.put(key, status);
    }

    /**
     * The key is upper-cased with the US locale and trimmed before lookup. A missing key counts as
     * 1, which means on. Only bit 0 counts: the defaults of 3 are on, while 2 and 0 are off.
     */
    public boolean isNotifyEnabled(String key) {
        fillDefaultNotifyConfig();
        Integer temp = notifyConfig.get(key.toUpperCase(Locale.US).trim());
        int status = (temp == null ? 1 : temp);
        return ((status & 1) == 1);
    }

    public String getPinCode() {
        return this.pinCode;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * A light command is followed by a status read so lightStatus and lightOn follow the board. A
     * READ FUNCTION send drops the cached payload so a stale reply is not returned.
     */
    @Override
    public void onCommandSent(String cmd) {
        DebugLog.debug(uid + " command: " + cmd);
        if (cmd.contains("LIGHT ON") || cmd.contains("LIGHT OFF")) {
            sendReadLightStatus();
        }

        if (cmd.contains("READ FUNCTION")) {
            functionPayload = null;
        }
    }

    @Override
    public void onResponse(String response) {
        // A null result, for text that was not recognized or that posted its own event, ends here
        // with nothing posted.
        String result = parseResponse(response);
        if (result == null) {
            return;
        }

        EventBus.getDefault().post(new ConnectStageEvent(uid, 2, result, false));
        // The same reply as the device's report of the stage its command reached (status 0: no
        // learn result in it), which a quick action from the list waits for.
        EventBus.getDefault().post(new DeviceStatusEvent(uid, result, 0));
    }

    /**
     * Turns one board reply into a stage name and updates fields along the way. RDT links wrap the
     * reply as JSON whose DATA field holds the text. The checks run in order, and the first match
     * returns, so longer texts must come before texts contained in them.
     */
    public final String parseResponse(String response) {

        if (response == null) {
            return null;
        }

        String responseAsync = response;

        if (connection instanceof PKRdtConnection) {

            // Each RDT reply also adopts the link's current non-empty PIN and saves the device.
            if (connection.isOnline() && connection.getPinString() != null && !connection.getPinString().equals("")) {
                setPinCode(connection.getPinString());
                notifyDeviceUpdated();
            }

            String data = null;
            try {
                data = new JSONObject(responseAsync).get("DATA").toString();
            } catch (JSONException e) {
                DebugLog.warn(uid + " get wrong result: [" + data + "], JSONException = " + e.toString());
                return null;
            }
            responseAsync = data;
        }

        responseAsync = responseAsync.trim();

        // "ACK READ DEVINFO:<info>": the text after the first colon becomes the device info. It is
        // also stored on the link, where a later bindConnection reads it back through
        // getPendingCommand.
        if (responseAsync.contains("ACK READ DEVINFO")) {
            String split[] = responseAsync.split(":");
            updateDeviceInfo(split[1], true);
            if (connection != null) {
                connection.setPendingCommand(deviceInfo);
            }
            notifyDeviceUpdated();
            return "READ DEVINFO";
        }
        else if (responseAsync.contains("ACK STATUS")) {
            // "ACK STATUS <state>,<position>" needs exactly one comma; otherwise the reply yields
            // null.
            String split[] = responseAsync.split(",");
            if (split.length != 2) {
                return null;
            }
            // FACTORY DEFAULT and SYSTEM LEARN FAIL set code 0 and return before the position is
            // read. For this reply form, learnStatus is therefore not set to 9.
            if (split[0].contains("FACTORY DEFAULT") || split[0].contains("SYSTEM LEARN FAIL")) {
                setPositionEventEnabled(true);
                statusCode = 0;
                return "READ STATUS";
            }
            setPositionEventEnabled(false);

            int testPosition;
            try {
                testPosition = Integer.valueOf(split[1].trim());

                if (positionRecheckPending && (testPosition <= 5 || testPosition >= 95)) {
                    DebugLog.i(uid + ", NeedRecheckGatePositionEvent");
                    positionRecheckPending = false;
                    EventBus.getDefault().post(new GateDevice.NeedRecheckEvent(uid));
                    return null;
                }
                else {
                    position = testPosition;
                    positionRecheckPending = false;
                }
            } catch (NumberFormatException e) {
                return null;
            }

            // "PED OPENING" is tested before "OPENING", and "PED OPENED" before "OPENED", because
            // each longer text also contains the shorter one. Swapping them would turn pedestrian
            // states into full ones.
            if (split[0].contains("STOPPED")) {
                statusCode = 5;
                return "READ STATUS";
            }
            else if (split[0].contains("PED OPENING")) {
                statusCode = 6;
                return "READ STATUS";
            }
            else if (split[0].contains("OPENING")) {
                statusCode = 1;
                return "READ STATUS";
            }
            else if (split[0].contains("PED OPENED")) {
                statusCode = 7;
                return "READ STATUS";
            }
            else if (split[0].contains("OPENED")) {
                statusCode = 2;
                return "READ STATUS";
            }
            else if (split[0].contains("CLOSING")
                    || split[0].contains("CLOSEING")) {
                statusCode = 3;
                return "READ STATUS";
            }
            else if (split[0].contains("CLOSED")) {
                statusCode = 4;
                return "READ STATUS";
            }
        }

        if (responseAsync.contains("ACK RS")) {
            parseStatus(responseAsync);
            return "RS";
        }
        else if (responseAsync.contains("ACK LIGHT STATUS")) {
            String[] split = responseAsync.split(":");
            if (split.length != 2) {
                return null;
            }
            else if (split[1].contains("ON")) {
                lightStatus = 1;
                lightOn = true;
                return "READ LIGHT STATUS";
            }
            else if (split[1].contains("OFF")) {
                lightStatus = 0;
                lightOn = false;
                return "READ LIGHT STATUS";
            }
        }

        if (responseAsync.contains("ACK READ FUNCTION")) {
            AnalyticsEvents.logReadFunction(responseAsync, deviceInfo);
            functionPayload = responseAsync;
            return "READ FUNCTION";
        }
        else if (responseAsync.contains("ACK FUNCTION")) {
            return "WRITE FUNCTION";
        }
        else if (responseAsync.contains("ACK RP")) {
            AnalyticsEvents.logRpParameter(responseAsync, deviceInfo);
            parseRpResponse(responseAsync);
            return "READ FUNCTION";
        }
        else if (responseAsync.contains("ACK WP")) {
            // "ACK WP,<n>", with anything after ';' dropped. An n that differs from
            // functionWriteIndex yields null, so an ack for an earlier write does not advance the
            // sequence.
            String newResponse = responseAsync;
            if (newResponse.indexOf(";") >= 0)
                newResponse = newResponse.split(";")[0];
            String[] split = newResponse.split(",");
            if (split.length != 2)
                return null;
            if (!PKApplication.isNumeric(split[1]))
                return null;
            int index = Integer.valueOf(split[1]);
            if (functionWriteIndex != index)
                return null;
            functionAckIndex = index;
            // "WP" asks for the next part of the write; "WRITE FUNCTION" marks the write finished.
            if (functionWriteIndex + functionWriteOffset < functionWriteCount) {
                return "WP";
            }
            return "WRITE FUNCTION";
        }
        else if (responseAsync.contains("ACK RESTORE")) {
            return "RESTORE";
        }
        else if (responseAsync.contains("ACK FULL OPEN")) {
            clampPositionLow();
            return "FULL OPEN";
        }
        else if (responseAsync.contains("ACK FULL CLOSE")) {
            clampPositionHigh();
            return "FULL CLOSE";
        }
        else if (responseAsync.contains("ACK PED OPEN")) {
            clampPositionLow();
            return "PED OPEN";
        }
        else if (responseAsync.contains("ACK STOP")) {
            return "STOP";
        }
        else if (responseAsync.contains("ACK MANUAL LEARN")) {
            learnStatus = -1;
            return "MANUAL LEARN";
        }
        else if (responseAsync.contains("ACK AUTO LEARN")) {
            learnStatus = -1;
            return "AUTO LEARN";
        }
        else if (responseAsync.contains("SYSTEM LEARN COMPLETE")) {
            learnStatus = 8;
            return "READ LEARN STATUS";
        }
        else if (responseAsync.contains("SYSTEM LEARN FAIL")) {
            learnStatus = 9;
            return "READ LEARN STATUS";
        }
        else if (responseAsync.contains("ACK SET OPEN LIMIT")) {
            return "SET OPEN LIMIT";
        }
        else if (responseAsync.contains("ACK SET CLOSE LIMIT")) {
            return "SET CLOSE LIMIT";
        }
        else if (responseAsync.contains("ACK SYSTEM TEST")) {
            return "SYSTEM TEST";
        }
        else if (responseAsync.contains("ACK RELAY1")) {
            return "RELAY1";
        }
        else if (responseAsync.contains("ACK RELAY2")) {
            return "RELAY2";
        }
        else if (responseAsync.contains("ACK RELAY3")) {
            return "RELAY3";
        }

        // Texts not matched above are offered in turn to the sensor, restore, log, external-auto
        // and external-PIN parsers. Each match posts its own event and returns null, so onResponse
        // posts nothing more.
        UartCommandEvent sensorReply = parseSensorReply(responseAsync);
        if (sensorReply != null) {
            EventBus.getDefault().post(sensorReply);
            return null;
        }

        // The restore and external-PIN reports are parsed against the product, which is recreated
        // here if it was lost.
        RestoreReport restore = RestoreReport.parse(responseAsync, getOrCreateProduct());
        if (restore != null) {
            notifyDeviceUpdated();
            EventBus.getDefault().post(new RestoreReportEvent(getUid(), restore));
            return null;
        }

        BackendLogReport backendLog = BackendLogReport.parse(responseAsync);
        if (backendLog != null) {
            EventBus.getDefault().post(new BackendLogEvent(getUid(), backendLog));
            return null;
        }

        ExtAutoReport extAuto = ExtAutoReport.parse(responseAsync);
        if (extAuto != null) {
            EventBus.getDefault().post(new ExtAutoEvent(getUid(), extAuto));
            return null;
        }

        ExtPinReport extPin = ExtPinReport.parse(responseAsync, getOrCreateProduct());
        if (extPin != null) {
            notifyDeviceUpdated();
            EventBus.getDefault().post(new ExtPinEvent(getUid(), extPin));
            return null;
        }

        return null;
    }

    /**
     * The board's replies to the sensor commands, as events for the page that sent them: ACK
     * SENSOR LEARN,n (learning started), the learn status (SensorLearnResult's texts) and ACK READ
     * SENSOR,n:id,csi or ACK READ SENSOR,n:NONE (the sensor learnt for door n). Null for others.
     */
    public final UartCommandEvent parseSensorReply(String reply) {
        if (reply.startsWith("ACK SENSOR LEARN")) {
            return new LearnSensorEvent(uid);
        }
        if (reply.startsWith("ACK READ SENSOR,")) {
            // Splits on both ':' and ','. Example: "ACK READ SENSOR,2:AB12,35" gives door 2,
            // learned, id "AB12", csi 35. "ACK READ SENSOR,1:NONE" gives door 1, not learned, a
            // null id and csi 0.
            String[] parts = reply.substring("ACK READ SENSOR,".length()).split("[:,]");
            if (parts.length < 2 || !PKApplication.isNumeric(parts[0])) {
                return null;
            }
            boolean learned = !parts[1].equals("NONE");
            int csi = parts.length > 2 && PKApplication.isNumeric(parts[2]) ? Integer.parseInt(parts[2]) : 0;
            return new LearnResultEvent(uid, new LearnReply(Integer.parseInt(parts[0]), learned, learned ? parts[1] : null, csi, 0));
        }
        // The learn-status form carries no door or id, so only the parsed state is passed on.
        SensorLearnResult result = SensorLearnResult.parse(reply);
        if (result == null) {
            return null;
        }
        return new LearnInfoEvent(uid, new LearnReply(0, false, null, 0, result.getState()));
    }

    /**
     * Ignores null and unchanged info. The new info is stored before the link check, so it is kept
     * even without a link. The product is then chosen from it, and the device is saved.
     */
    public void updateDeviceInfo(String deviceInfo, boolean triggerEvent) {

        if (deviceInfo == null || deviceInfo.equals(this.deviceInfo)) {
            return;
        }

        if (this.deviceInfo != null) {
            DebugLog.e(String.format("Device Information Inconsistent. previous device info = %s, latest device info = %s", this.deviceInfo, deviceInfo));
        }

        this.deviceInfo = deviceInfo;

        String deviceProductName = "";
        String deviceBuildDate = "";

        if (connection == null) {
            if (triggerEvent)
                DebugLog.e();
            return;
        }

        // The info is split into build text and product name. Empty info uses IPCam's class name
        // for both. "X1,ABCDEFGHIJ" gives build "X1" and name "ABCDEFG" (cut to 7 characters).
        // Info without a comma is all build text.
        if (deviceInfo.isEmpty()) {
            deviceProductName = IPCam.class.getSimpleName();
            deviceBuildDate = deviceProductName;
        }
        else if (deviceInfo.contains(",")) {
            deviceBuildDate = deviceInfo.split(",", -1)[0];
            deviceProductName = deviceInfo.split(",", -1)[1];
            if (deviceProductName.length() >= 7) {
                deviceProductName = deviceProductName.substring(0, 7);
            }
        }
        else {
            deviceProductName = "";
            deviceBuildDate = deviceInfo;
        }
        // The factory is tried with the product name first, then with the build text. If neither
        // gives a product, the current product is left unchanged.
        EventHandler product = ProductFactory.createPkProduct(deviceProductName);
        if (product == null) {
            product = ProductFactory.createPkProduct(deviceBuildDate);

            if (product == null) {
                DebugLog.e(String.format("Invalid product, UUID = %s, deviceInfo = %s", uid, deviceInfo));
                return;
            }
        }

        connection.onEvent(product);

        // The product is replaced only when its class changes. A product of the same class keeps
        // the existing instance and its door settings.
        if (this.product == null || !product.getClass().getName().equals(this.product.getClass().getName())) {
            updateProduct(product);
        }

        notifyDeviceUpdated();
    }

    /**
     * Keeps productName and type in line with the attached product, because getOrCreateProduct
     * rebuilds from productName after load.
     */
    public void updateProduct(EventHandler product) {
        attachProduct(product);
        productName = this.product.getProductName();
        type = this.product.getTypeName();
    }

    /**
     * Returns "" for a null message or a disconnected link. With waitRequired the call blocks for
     * the reply. Without it the command is queued, and the link's current token is returned as it
     * stands at that moment.
     */
    public String sendCommand(CommandMessage msg, boolean waitRequired) {
        String result = "";

        if (msg == null)
            return "";

        if (!isConnected()) {
            return "";
        }

        String response;
        if (waitRequired) {
            response = connection.sendCommand(msg);
        }
        else {
            connection.queueCommand(msg);
            response = connection.getToken();
        }

        if (response != null) {
            result = response;
        }

        if (connection instanceof AlphaConnection) {
            return result.trim();
        }

        // Non-Alpha replies are unwrapped from their JSON DATA field. If that fails, the raw text
        // is logged and returned trimmed.
        try {
            result = new JSONObject(result).get("DATA").toString();
        } catch (JSONException e) {
            DebugLog.warn(uid + ", isWait = " + waitRequired + ", cmd = " + msg.getName() + " get wrong result: [" + result + "], JSONException = " + e.toString());
        }

        return result.trim();
    }

    /**
     * Called after startFirmwareUpgradeCheck has cleared upgradeAvailable; this method can only
     * set it. The URL must name a .bin file for RDT links or a .hex file for Alpha links. The
     * update counts only when the OTA version code is above the board's DeviceInfo rank.
     */
    public final void checkFirmwareVersion(ResponseOtaTutk ota) {
        if (connection == null || getDeviceInfo() == null) {
            DebugLog.e();
            return;
        }

        String newProductVersion = ota.getVersion();
        String firmwareURL = ota.getFwUrl();

        if (newProductVersion == null || firmwareURL == null)
            return;

        if (connection instanceof PKRdtConnection) {
            if (!firmwareURL.toLowerCase().contains(".bin")) {
                DebugLog.e("invalid .bin file for upgrade product version, product = " + getOrCreateProduct().getProductName());
                return;
            }
        } else if (connection instanceof AlphaConnection) {
            if (!firmwareURL.toLowerCase().contains(".hex")) {
                DebugLog.e("invalid .hex file for upgrade product version, product = " + getOrCreateProduct().getProductName());
                return;
            }
        }
        double boardVersion = new DeviceInfo(getDeviceInfo()).getRank();
        boolean availableUpdate = ota.exportProductVersionCode() > boardVersion;

        if (!availableUpdate) {
            return;
        }

        upgradeAvailable = true;
    }

    /**
     * Uses the same target and getCachedOta lookup as startFirmwareUpgradeCheck. It returns null
     * when no OTA entry is held, so pushFirmwareUrl and performUpgrade depend on an earlier check.
     */
    public final String fetchFirmwareUrl(DeviceChannel connection, EventHandler product) {
        ConnectionListener backend = connection.getServiceClient();
        OtaService.FirmwareTarget target = OtaService.FirmwareTarget.create(connection, product.getProductName());
        if (target == null) {
            DebugLog.e();
            return null;
        }

        ResponseOtaTutk ota = backend.getCachedOta(target);
        if (ota == null) {
            DebugLog.e();
            return null;
        }

        return ota.getFwUrl();
    }

    /**
     * Reads the old product before replacing it. A new relay product takes over the old relay
     * product's door mode so per-door links survive; otherwise initDoorControlMode is called. A
     * null product is stored as is.
     */
    public final void attachProduct(EventHandler product) {

        if (product instanceof RelaysTrigger) {

            RelayTriggerDevice.DoorControlMode doorMode = null;

            if (this.product instanceof RelaysTrigger) {
                doorMode = ((RelaysTrigger) this.product).getDoorControlMode(); // Only copy Door Setting
            }

            if (doorMode != null) {
                ((RelaysTrigger) product).setDoorControlMode(doorMode);
            }
            else {
                initDoorControlMode();
            }
        }

        this.product = product;
    }

    /**
     * The link's device name is passed on as the uuid type that chooses model. The link is then
     * bound, which may replace the product from device info the link already holds.
     */
    public GateDevice(String uid, String deviceName, int permission, DeviceChannel connection, EventHandler product, Device.SettingsSnapshot snapshot, String serialNo) {
        this(connection.getDeviceName(), serialNo, product, uid, connection.getPinString(), permission, snapshot.getCountry(), deviceName, snapshot.getLatitude(), snapshot.getLongitude());
        bindConnection(connection);
    }

    public GateDevice(String uuidType, String serialNo, EventHandler product, String uuid, String pinCode, int permission, String country, String deviceName, String latitude, String longitude) {

        attachProduct(product);

        this.productName = product.getProductName();
        this.type = product.getTypeName();
        this.serialNo = serialNo;
        this.deviceName = deviceName;
        this.uid = uuid;
        isValidPinCode(pinCode);
        this.pinCode = pinCode;
        this.permission = permission;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;

        // Type codes "1" to "4" and the matching names choose the model. Anything unknown is
        // logged and treated as "OURANOS", the model that isPinRequired tests.
        if (uuidType.equals("4") || uuidType.equals("APHCAM")) {
            model = "APHCAM";
        }
        else if (uuidType.equals("2") || uuidType.equals("IPCam")) {
            model = "IPCam";
        }
        else if (uuidType.equals("3") || uuidType.equals("DoorBell")) {
            model = "DoorBell";
        }
        else {
            if (!uuidType.equals("1") && !uuidType.equals("OURANOS")) {
                DebugLog.e("Unknown uuid type, mUUID = " + uuid + ", uuidType = " + uuidType);
            }
            model = "OURANOS";
        }
    }

    /**
     * Checks only that the code is non-null and exactly 6 characters long; "12345" fails, and the
     * characters are not checked.
     */
    public static boolean isValidPinCode(String pinCode) {
        return pinCode != null && pinCode.length() == 6;
    }

    /**
     * A gate controller's link is keyed with the device's PIN; without the right one it stays
     * shut.
     */
    public boolean isPinRequired() {
        return "OURANOS".equals(model);
    }

    /**
     * Registers this device as the link's listener so replies reach onResponse. It allocates the
     * per-motor arrays only when absent, so a rebind keeps their values. Device info already held
     * by an RDT or Alpha link is applied at once.
     */
    public void bindConnection(DeviceChannel connection) {
        this.connection = connection;
        connection.setListener(this);

        if (this.overCurrentStatus == null) {
            this.overCurrentStatus = new boolean[2];
        }

        if (this.limitStatus == null) {
            this.limitStatus = new boolean[2];
        }

        if (this.positionValues == null) {
            this.positionValues = new int[2];
        }

        if (this.lockValues == null) {
            this.lockValues = new int[2];
        }

        String deviceInfo = connection.getPendingCommand();
        if (deviceInfo != null &&
                (connection instanceof PKRdtConnection ||
                        connection instanceof AlphaConnection)) {
            updateDeviceInfo(deviceInfo.trim(), true);
        }
    }

    /**
     * Recreates the product from the saved productName when it was lost on load. It may still
     * return null, which is logged.
     */
    public EventHandler getOrCreateProduct() {

        if (product == null) {

            attachProduct(ProductFactory.createPkProduct(productName));

        }

        if (product == null) {

            String logInfo = String.format("Fail to alloc %s.%s.%s [UUID: %s]", EventHandler.class.getPackage().getName(), type.split("_")[0].toLowerCase(Locale.US), productName, uid);
            DebugLog.e(logInfo);
        }

        return product;
    }

    /**
     * seconds × 10 polls of 100 ms each, so 60 gives 600 polls. It stops early once a session id
     * exists. An interrupt is logged and the loop goes on.
     */
    public final void waitForConnection(int seconds) {
        int rounds = seconds * 1000 / 100;
        for (int round = 0; round < rounds && connection.getSessionId() == null; round++) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                DebugLog.e(e.toString());
            }
        }
    }

    /**
     * The same polling as waitForConnection, ending once the link's token is non-empty; 610
     * seconds gives 6100 polls.
     */
    public final void waitForDeviceInfo(int seconds) {
        int rounds = seconds * 1000 / 100;
        for (int round = 0; round < rounds && connection.getToken().equals(""); round++) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                DebugLog.e(e.toString());
            }
        }
    }

    /**
     * Posted when a status read after a clamping ack still shows the gate at an extreme position;
     * it carries only the device uid.
     */
    public static class NeedRecheckEvent {
        public String uid;

        public NeedRecheckEvent(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }
    }
}
