/*
 * Connects one device to an MQTT broker through a shared IotEndpoint client and keeps its
 * connection state, PIN and last cloud shadow in one object. Inbound data comes through
 * onTopicMessage. Shadow JSON is parsed into ShadowDocument and handed to applyShadow, which
 * checks the PIN, updates connectionStatus through handleFailure and passes "ACK ..." lines to the
 * listener. Outbound commands, PIN changes and Wi-Fi settings are published as plain text on the
 * rx topic, and read-type commands are answered from the cached shadow. A session must start with
 * startSession: topics are subscribed only once the client reports Connected, and the shadow is
 * requested only after the get/accepted subscription succeeds. Results reach the rest of the app
 * as EventBus events and as the listener and base-class setters.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;
import java.util.Map;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttSubscriptionStatusCallback;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tw.selvitro.model.connection.PKConnection;
import tw.welvavo.PKApplication;

/**
 * A PKConnection backed by MQTT topics named after the uid. Status codes (999 to 1008) live in
 * connectionStatus and change through handleFailure, except in resetConnection and the Connected
 * branch of onConnectionStateChanged, which assign them directly.
 */
public class Wbt01Connection extends PKConnection {
    /**
     * Posted after a position message has been merged into the cached shadow.
     */
    public static class PositionEvent extends DeviceEvent{
        public PositionEvent(String deviceName) {
            super(deviceName);
        }
    }
    /**
     * Posted from applyShadow only when a newly received shadow object replaces the cached one.
     */
    public static class StatusEvent extends DeviceEvent{
        public StatusEvent(String deviceName) {
            super(deviceName);
        }
    }

    /**
     * Last accepted shadow. Every status that handleFailure marks as a failure sets it back to
     * null, and the read paths then fetch it again.
     */
    public ShadowDocument awsShadowResponse;
    /**
     * Collects the chunks of a multi-part scan result until the final part arrives.
     */
    public String dataBuffer;

    /**
     * Gson target for a device-shadow JSON document. Only the "reported" entries of state and
     * metadata are used.
     */
    public static class ShadowDocument {
        @Expose
        @SerializedName("state")
        public Map<String, ReportedState> state;

        @Expose
        @SerializedName("metadata")
        public Map<String, ShadowMetadata> metadata;

        /**
         * Not filled by Gson in practice; parse copies state's "reported" entry here.
         */
        public ReportedState reported;
        public ReportedState getReported() {
            return reported;
        }

        /**
         * Set by parse from the DEV STATUS metadata timestamp. toString requires it to be
         * non-null, which a successful parse ensures.
         */
        public Date latestUpdatedDate;

        @Override
        public String toString() {
            return "latestUpdatedDate = " + latestUpdatedDate.toString() +
                    "\n, dev status = " + ReportedState.getDevStatus(reported) +
                    "\n, dev info = " + ReportedState.getDevInfo(reported) +
                    "\n, dev param = " + ReportedState.getDevParam(reported) +
                    "\n, uart version = " + ReportedState.getUartVersion(reported) +
                    "\n, wbt version = " + ReportedState.getWbtVersion(reported) +
                    "\n, decoded pin = " + maskSecret(ReportedState.getDecodedPin(reported)) +
                    "\n, pin = " + maskSecret(ReportedState.getWbtPin(reported)) +
                    "\n, wifi ssid = " + ReportedState.getWifiSsid(reported) +
                    "\n, connected = " + reported.getConnected() +
                    "\n, ip = " + reported.getIp() +
                    "\n, wifi mac = " + reported.getWifiMac()
                ;
        }

        // Keeps PIN values out of the log output
        private static String maskSecret(String value) {
            return value == null ? null : "***";
        }

        /**
         * Fields map the device's reported keys, some of which contain spaces. The static getters
         * take the instance as an argument, while the last three getters are instance methods.
         */
        public static class ReportedState {
            @Expose
            @SerializedName("DEV STATUS")
            public String devStatus;
            public static String getDevStatus(ReportedState reportedState) {
                return reportedState.devStatus;
            }
            public static String setDevStatus(ReportedState reportedState, String devStatus) {
                reportedState.devStatus = devStatus;
                return devStatus;
            }

            @Expose
            @SerializedName("DEV INFO")
            public String devInfo;
            public static String getDevInfo(ReportedState reportedState) {
                return reportedState.devInfo;
            }

            @Expose
            @SerializedName("DEV PARAM")
            public String devParam;
            public static String getDevParam(ReportedState reportedState) {
                return reportedState.devParam;
            }

            @Expose
            @SerializedName("UART VER")
            public int uartVersion;
            public static int getUartVersion(ReportedState reportedState) {
                return reportedState.uartVersion;
            }

            @Expose
            @SerializedName("WBT VER")
            public String wbtVersion;
            public static String getWbtVersion(ReportedState reportedState) {
                return reportedState.wbtVersion;
            }

            @Expose
            @SerializedName("WIFI SSID")
            public String wifiSsid;
            public static String getWifiSsid(ReportedState reportedState) {
                return reportedState.wifiSsid;
            }
            @Expose
            @SerializedName("WBT PIN")
            public String wbtPin;
            public static String getWbtPin(ReportedState reportedState) {
                return reportedState.wbtPin;
            }

            /**
             * Not part of the JSON. parse fills it from wbtPin through decodeText, and
             * updateStatusFromShadow compares it with pin.
             */
            public String decodedPin;
            public static String getDecodedPin(ReportedState reportedState) {
                return reportedState.decodedPin;
            }

            public static String setDecodedPin(ReportedState reportedState, String decodedPin) {
                reportedState.decodedPin = decodedPin;
                return decodedPin;
            }

            @Expose
            @SerializedName("Connected")
            public Boolean connected;
            public Boolean getConnected() {
                return connected;
            }
            @Expose
            @SerializedName("IP")
            public String ip;
            public String getIp() {
                return ip;
            }
            @Expose
            @SerializedName("WiFi MAC")
            public String wifiMac;
            public String getWifiMac() {
                return wifiMac;
            }

            // Each comma-separated hex byte is inverted, then incremented at even and decremented at odd positions
            public static String decodeText(String input) {
                String output = "";
                // Each token must be hex, so a null or malformed input throws here, and parse
                // turns that into a null result.
                String[] inputSplit = input.split(",");
                for (int i = 0; i < inputSplit.length; i++) {
                    byte byteHex = (byte) Integer.parseInt(inputSplit[i], 16);

                    // Worked example: token "9E" gives 0x9E, inverted to 0x61. Index 0 is even, so
                    // it is incremented to 0x62, which appends 'b'.
                    byte tmp = (byte) ~byteHex;
                    if (i%2==0) {
                        tmp++;
                    } else {
                        tmp--;
                    }

                    // Each token becomes one byte, decoded with the platform default charset.
                    output += new String(new byte[]{tmp});
                }
                return output;
            }
        }

        public static class ShadowMetadata {
            @Expose
            @SerializedName("DEV STATUS")
            public DevStatusTimestamp devStatus;

            public static DevStatusTimestamp getDevStatus(ShadowMetadata shadowMetadata) {
                return shadowMetadata.devStatus;
            }

            /**
             * Holds the per-key timestamp that the shadow metadata keeps for DEV STATUS.
             */
            public static class DevStatusTimestamp {
                @Expose
                @SerializedName("timestamp")
                public long timestamp;
                public static long getTimestamp(DevStatusTimestamp devStatusTimestamp) {
                    return devStatusTimestamp.timestamp;
                }
            }
        }

        // Parses a shadow document; returns null when it is incomplete
        public static ShadowDocument parse(String json) {
            // Returns null for a null payload, so callers can treat it like any incomplete
            // document.
            if (json == null) {
                return null;
            }

            Gson gson = new Gson();
            ShadowDocument data = gson.fromJson(json, new TypeToken<ShadowDocument>(){}.getType());

            // Missing state, metadata, a "reported" entry, the DEV STATUS timestamp or WBT PIN
            // each raise an exception here. The catch turns that into null, which onTopicMessage
            // answers for an update by requesting the full shadow. An empty payload also ends
            // here, because Gson yields null for it.
            try {
                data.reported = data.state.get("reported");
                data.latestUpdatedDate = TimeUtils.toDate(ShadowMetadata.DevStatusTimestamp.getTimestamp(ShadowMetadata.getDevStatus(data.metadata.get("reported"))));
                ReportedState.setDecodedPin(data.getReported(), ReportedState.decodeText(ReportedState.getWbtPin(data.getReported())));
                return data;
            } catch (Exception ex) {
                return null;
            }
        }
    }

    /**
     * EventBus payload carrying the uid it was posted for.
     */
    public static class DeviceEvent {
        public DeviceEvent(String deviceName) {
            this.deviceName = deviceName;
        }
        public String deviceName;
    }

    // 999 broker connected, 1000 init, 1001 connecting, 1002 connected, 1003 wrong PIN,
    // 1004 fail, 1005 disconnected, 1006 stop, 1008 device offline
    public int connectionStatus = 1000;
    /**
     * Message of the last handleFailure call. Together with connectionStatus it lets a repeated
     * identical status be ignored.
     */
    public String statusMessage = "";

    public String mEndpoint;
    /**
     * The shared client this connection currently listens to. setClient replaces it, and publish,
     * subscribe and unsubscribeTopic use it.
     */
    public IotEndpoint mMqttClient;
    public String mThingName;
    /**
     * False until startSession runs. After that, every Connected callback restarts the session so
     * that topics are subscribed again after a reconnect.
     */
    public boolean autoConnect;

    /**
     * Current PIN. hasPin reports false while it still equals this initial value, and updatePin
     * restores it when given no data.
     */
    public String pin = "YVCNJG";
    @Override
    public String getPinString() {
        return pin;
    }

    /**
     * PIN sent by changePin and waiting for confirmation. It is adopted either by "ACK PIN" on the
     * tx topic or by a shadow whose decoded PIN matches it, and "NAK PIN" clears it.
     */
    public String pendingPin = pin;

    /**
     * Null means "derive again from DEV STATUS field 2 (mask 0x40)". The shadow handlers reset it
     * to null for every new document.
     */
    public Boolean bit6Enabled = null;
    /**
     * Dim-level overrides written into DEV STATUS fields 3 and 6 by refreshStatusString. The
     * position topic sets them, and failures or unsubscribing the position topic clear them.
     */
    public Integer dimLevelA = null;
    public Integer dimLevelB = null;

    /**
     * endpoint is the key of the shared IotEndpoint, and uid also serves as the MQTT thing name
     * that all topic names are built from.
     */
    public Wbt01Connection(ConnectionConfig config, ConnectionListener listener, ConnectionManager connectionManager, String uid, String endpoint) {
        super(config, listener, connectionManager, uid);
        deviceName = "WBT01";
        this.mEndpoint = endpoint;
        mThingName = uid;

        mMqttClient = IotEndpoint.get(endpoint);
        autoConnect = false;
        IotEndpoint.applySettings(config.getSettings());
        // The listener covers an endpoint that becomes ready later, for example after startSession
        // calls IotEndpoint.init.
        IotEndpoint.addListener(connectionListener);
        // Attach now only if the shared client already exists and is valid; otherwise
        // connectionListener attaches it when it is ready.
        if (mMqttClient != null && mMqttClient.isValid()) {
            setClient(mMqttClient);
        }
    }

    public IotEndpoint.Listener connectionListener = new IotEndpoint.Listener() {
        @Override
        public void onEndpointReady(IotEndpoint client, boolean isMasterClient) {
            // Only the master client is adopted, so other clients reported for the endpoint leave
            // mMqttClient unchanged.
            if (isMasterClient) {
                setClient(client);
            }
        }

        @Override
        public void onError(Exception ex) {
        }
    };

    /**
     * Kept in a field so the same callback instance can be removed in setClient when the client
     * changes.
     */
    public AWSIotMqttClientStatusCallback connectionStateListener = this::onConnectionStateChanged;

    public final void setClient(IotEndpoint client) {
        // An invalid client is logged and rejected, and the previous client stays attached.
        if (!client.isValid()) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        // Moving the status callback from the old client to the new one means only the current
        // client drives onConnectionStateChanged.
        if (mMqttClient != null) {
            mMqttClient.removeStatusCallback(connectionStateListener);
        }
        this.mMqttClient = client;
        mMqttClient.addStatusCallback(connectionStateListener);
    }

    public final void onConnectionStateChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus status, Throwable t) {
        DebugLog.logPlain(uid + ", connection state = " + status);
        switch (status) {
            case ConnectionLost:
                handleFailure(1005, null);
                break;
            case Connecting:
            case Reconnecting:
                // An MqttException while connecting is reported as "device offline" (1008) with
                // its message. handleFailure always handles 1008 again, even when it repeats.
                if (t instanceof MqttException) {
                    DebugLog.logError(uid + ", " + t.getMessage() + " (" + ((MqttException) t).getReasonCode() + ")");
                    handleFailure(1008, t.getMessage());
                } else if (connectionStatus == 1002 || connectionStatus == 1003 || connectionStatus == 1007) {
                    handleFailure(1001, null);
                }
                break;
            case Connected:
                // Set directly, without handleFailure, so reaching the broker posts no event.
                // startSession then moves the status on to 1001.
                if (connectionStatus == 1001) {
                    connectionStatus = 999;
                }

                if (autoConnect) {
                    startSession();
                }
                break;
            default:
                DebugLog.logError("Invalid status = " + status);
                break;
        }
    }

    /**
     * Called after a full-close acknowledgement. It reads the 7-bit level in DEV STATUS field 3,
     * and when it is 95 or more it forces both levels to 94. Example: field 3 "DF" gives 0xDF &
     * 0x7F = 95, so the levels become 94. Parse or index errors leave the state unchanged.
     */
    public final void adjustLevelHigh() {
        if (awsShadowResponse != null) {
            try {
                String devStatusStr = awsShadowResponse.getReported().getDevStatus(awsShadowResponse.getReported());
                String[] devStatusSplit = devStatusStr.split(",");
                int lowByte = Integer.parseInt(devStatusSplit[3], 16);
                lowByte = lowByte & 0x7F;
                if (lowByte>=95) {
                    dimLevelA = 94;
                    dimLevelB = 94;
                    bit6Enabled = true;
                    refreshStatusString();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Counterpart for open acknowledgements. Levels of 5 or less are raised to 6. Example: field 3
     * "85" gives 0x85 & 0x7F = 5, so both levels become 6.
     */
    public final void adjustLevelLow() {
        if (awsShadowResponse != null) {
            try {
                String devStatusStr = awsShadowResponse.getReported().getDevStatus(awsShadowResponse.getReported());
                String[] devStatusSplit = devStatusStr.split(",");
                int lowByte = Integer.parseInt(devStatusSplit[3], 16);
                lowByte = lowByte & 0x7F;
                if (lowByte<=5) {
                    dimLevelA = 6;
                    dimLevelB = 6;
                    bit6Enabled = true;
                    refreshStatusString();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the DEV STATUS text to forward as the "RS" reply. When overrides are active, it
     * rewrites the cached shadow's DEV STATUS in place first, so later reads see the merged
     * string.
     */
    public final String refreshStatusString() {
        if (awsShadowResponse == null) {
            return "";
        }
        String[] devStatusStr = awsShadowResponse.getReported().getDevStatus(awsShadowResponse.getReported()).split(",");

        if (bit6Enabled == null) {
            // Example: field 2 "4C" gives 0x4C & 0x40 = 0x40, so bit6Enabled becomes true.
            int byte2byte3Int = Integer.parseInt(devStatusStr[2], 16);
            bit6Enabled = (byte2byte3Int & 0x40) != 0;
        }
        // Without both overrides, or with the bit clear, the shadow text is returned unchanged.
        if (dimLevelA == null || dimLevelB == null || !bit6Enabled) {
            return awsShadowResponse.getReported().getDevStatus(awsShadowResponse.getReported());
        }

        try {
            // Only the top bit of fields 3 and 6 is kept and the override is ORed into the low
            // bits. Example: field 3 "85" with dimLevelA 45 gives 0x80 | 0x2D = 0xAD, written as
            // "AD".
            int saveHighByteA = Integer.parseInt(devStatusStr[3], 16);
            saveHighByteA &= 0x80;
            int saveHighByteB = Integer.parseInt(devStatusStr[6], 16);
            saveHighByteB &= 0x80;
            devStatusStr[3] = String.format("%02X", (saveHighByteA | dimLevelA));
            devStatusStr[6] = String.format("%02X", (saveHighByteB | dimLevelB));
            String devStatusStrNew = "";
            for (String statusString : devStatusStr) {
                if (devStatusStrNew.length()>0) {
                    devStatusStrNew += ",";
                }
                devStatusStrNew += statusString;
            }
            ShadowDocument.ReportedState.setDevStatus(awsShadowResponse.getReported(), devStatusStrNew);


            if (!bit6Enabled) {
                dimLevelA = null;
                dimLevelB = null;
            }
        } catch (Exception ex) {
            DebugLog.logError(ex.toString());
        }

        return awsShadowResponse.getReported().getDevStatus(awsShadowResponse.getReported());
    }

    @Override
    public void handleFailure(int substatus, String message) {
        // Two null messages count as equal, and a null statusMessage never equals a non-null
        // message.
        boolean isSameStatusMessage = (statusMessage == null && message == null) || (statusMessage != null && statusMessage.equals(message));
        // A repeat of the current status with the same message is ignored. Statuses 999, 1003,
        // 1007 and 1008 are always processed again, so their events and reports repeat.
        if (substatus!=999 &&
                substatus!=1003 &&
                substatus!=1007 &&
                substatus!=1008 &&
                connectionStatus==substatus && isSameStatusMessage) {
            return;
        }
        connectionStatus = substatus;
        statusMessage = message;

        boolean isFail = false;
        String failMessage;
        // Codes outside 1000 to 1008 get an empty label but still update the status.
        switch (substatus) {
            case 1000:
                failMessage = "Init";
                break;
            case 1001:
                failMessage = "Connecting";
                break;
            case 1002:
                failMessage = "Connected";
                break;
            case 1003:
                failMessage = "Wrong Password";
                break;
            case 1004:
                failMessage = "Fail";
                isFail = true;
                break;
            case 1005:
                // Only a disconnect also posts a ConnectionErrorEvent, before the log event posted
                // at the end.
                EventBus.getDefault().post(new ConnectionErrorEvent(uid, 2, 1005));
                failMessage = "Disconnected";
                isFail = true;
                break;
            case 1006:
                failMessage = "Stop";
                isFail = true;
                break;
            case 1008:
                failMessage = "Device Offline";
                isFail = true;
                break;
            default:
                failMessage = "";
                break;
        }

        // Failure statuses (1004, 1005, 1006, 1008) drop the cached shadow and the dim overrides,
        // so the next read asks the broker for a fresh document.
        if (isFail) {
            awsShadowResponse = null;
            dimLevelA = null;
            dimLevelB = null;
        }

        // Device-offline is reported through reportConnectError instead of the type and detail
        // setters, which receive every other status.
        if (substatus == 1008) {
            reportConnectError(-90);
        } else {
            setDeviceType(substatus + "");
            setDetail(failMessage + ", " + message);
            if (message != null) {
                DebugLog.logError(uid + ", " + failMessage + ", " + message);
            } else {
                DebugLog.logPlain(uid + ", " + failMessage);
            }
        }
        EventBus.getDefault().post(new ConnectionLogEvent(uid, 2));
    }

    @Override
    public boolean checkSessionReady() {
        if (!super.checkSessionReady()) {
            return false;
        }

        return true;
    }

    /**
     * Topic the device publishes its replies on; this class subscribes to it.
     */
    public final String txTopic() {
        return mThingName + "/wbt01Tx";
    }
    /**
     * Topic this class publishes commands, PIN changes, Wi-Fi settings and scan requests on.
     */
    public final String rxTopic() {
        return mThingName + "/wbt01Rx";
    }


    /**
     * Base of the reserved device-shadow topics. Publishing "{}" to "/get" asks for the document,
     * which comes back on "/get/accepted".
     */
    public final String shadowTopic() {
        return "$aws/things/" + mThingName + "/shadow";
    }

    public final String positionTopic() {
        return mThingName + "/position";
    }

    /**
     * Shadow topics use QoS 1 and device topics QoS 0. Each call is skipped if the client is not
     * Connected at this moment.
     */
    public void subscribeTopics() {
        subscribe(shadowTopic() + "/update/accepted", AWSIotMqttQos.QOS1, messageListener, null);
        subscribe(shadowTopic() + "/get/accepted", AWSIotMqttQos.QOS1, messageListener, new AWSIotMqttSubscriptionStatusCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                DebugLog.logError("awsMqttSubscribeToTopic fail. e = " + throwable.toString());
            }

            @Override
            public void onSuccess() {
                // The shadow is requested only after the get/accepted subscription is confirmed,
                // so its reply cannot arrive before the listener is in place.
                readDeviceInfo();
            }
        });
        subscribe(txTopic(), AWSIotMqttQos.QOS0, messageListener, null);
        subscribe(positionTopic(), AWSIotMqttQos.QOS0, messageListener, null);
    }
    /**
     * Clears the overrides along with the subscription, so a stale position does not change later
     * status strings.
     */
    public void unsubscribePosition() {
        unsubscribeTopic(positionTopic());
        dimLevelA = null;
        dimLevelB = null;
    }
    /**
     * Leaves the position topic alone; stopSession calls unsubscribePosition separately.
     */
    public final void unsubscribeShadowTopics() {
        unsubscribeTopic(shadowTopic() + "/update/accepted");
        unsubscribeTopic(shadowTopic() + "/get/accepted");
        unsubscribeTopic(txTopic());
    }

    public AWSIotMqttNewMessageCallback messageListener =  this::onTopicMessage;

    /**
     * Throttles "ACK RS" replies from applyShadow to at most one per 300 ms.
     */
    public Date lastRsSentDate = null;
    /**
     * Time of the last shadow get request; readDeviceInfo sends at most one per second.
     */
    public Date lastGetRequest = null;

    public final void onTopicMessage(String topic, byte[] data) {
        String dataStr = "";
        // An empty or null payload becomes "", which ShadowDocument.parse turns into null.
        if (data!=null && data.length>0) {
            dataStr = new String(data);
        }
        if (topic.equals(shadowTopic() + "/update/accepted")) {
            ShadowDocument shadowDocument = ShadowDocument.parse(dataStr);
            if (shadowDocument!=null) {
                DebugLog.logPlain(uid + ", aws shadow update.\n" + shadowDocument.toString());
                // Resetting the bit forces refreshStatusString to read it again from the new DEV
                // STATUS.
                bit6Enabled = null;
                applyShadow(shadowDocument);
            } else {
                // An accepted update that lacks the full reported state cannot be parsed, so the
                // whole shadow is requested instead.
                publish("{}",shadowTopic() + "/get", AWSIotMqttQos.QOS1);
            }
        } else if (topic.equals(shadowTopic() + "/get/accepted")) {
            ShadowDocument shadowDocument = ShadowDocument.parse(dataStr);
            if (shadowDocument!=null) {
                DebugLog.logPlain(uid + ", aws shadow get.\n" + shadowDocument.toString());
                bit6Enabled = null;
                applyShadow(shadowDocument);
            }
        } else if (topic.equals(txTopic())) {
            DebugLog.logPlain(uid + ", \n[" + topic + "] " + dataStr);
            // Any message from the device proves it is reachable, except while the PIN is wrong,
            // where the status stays 1003.
            if (connectionStatus!= 1003) {
                handleFailure(1002, null);
            }

            // Confirms a changePin request. The pending PIN becomes the current one and the
            // message is not forwarded to the listener.
            if (dataStr.equals("ACK PIN")) {
                if (pendingPin!=null && !pendingPin.isEmpty()) {
                    pin = pendingPin;
                    pendingPin = null;
                    this.online = true;
                    handleFailure(1002, null);
                    EventBus.getDefault().post(new ConnectStageEvent(uid, 1, "", false));
                    return;
                }
            }


            // The remaining branches are exclusive. Scan chunks and Wi-Fi acknowledgements are
            // consumed here, and every other text is forwarded with CRLF appended.
            if (dataStr.equals("NAK PIN")) {
                pendingPin = null;
            } else if (dataStr.contains("ACK SCAN:")) {
                handleScanResult(dataStr);
            } else if (dataStr.contains("ACK WIFI")) {
                // A Wi-Fi acknowledgement is treated as the device going offline (1008), which
                // also drops the cached shadow.
                handleFailure(1008, null);
            } else {
                // Open and close acknowledgements clamp the cached dim level before the reply is
                // forwarded.
                if (dataStr.contains("ACK FULL OPEN") || dataStr.contains("ACK PED OPEN")) {
                    adjustLevelLow();
                }
                if (dataStr.contains("ACK FULL CLOSE")) {
                    adjustLevelHigh();
                }
                if (listener!=null) {
                    listener.onResponse(dataStr + "\r\n");
                }
            }
        } else if (topic.equals(positionTopic())) {
            DebugLog.logPlain(uid + ", \n[" + topic + "] " + new String(data));
            try {
                // Example: payload "45%" sets both levels to 45. A non-numeric payload is logged
                // and the old levels are kept.
                dimLevelA = Integer.parseInt(new String(data).replace("%", ""));
                dimLevelB = dimLevelA;
            } catch (Exception ex) {
                DebugLog.logError(ex.toString());
            }
            if (connectionStatus!= 1003) {
                handleFailure(1002, null);
            }
            // Replaying the cached shadow rewrites DEV STATUS with the new level and sends a fresh
            // RS reply. No StatusEvent is posted, because the object is unchanged.
            if (awsShadowResponse!=null) {
                applyShadow(awsShadowResponse);
                EventBus.getDefault().post(new PositionEvent(uid));
            }
        } else {
            DebugLog.logVerbose("unknown topic = " + topic + ", data = " + new String(data));
        }
    }

    /**
     * Runs checkNetworkAndConnect for each connection in order.
     */
    public static void checkAll(List<Wbt01Connection> connectionList) {
        for (Wbt01Connection connection : connectionList) {
            connection.checkNetworkAndConnect();
        }
    }

    /**
     * With no network the status becomes 1008. A connection that is connected, connecting or
     * waiting on its PIN is left alone, and any other state starts a session.
     */
    public final void checkNetworkAndConnect() {
        if (!PKApplication.getConnectivity().isConnected()) {
            handleFailure(1008, null);
            return;
        }

        if (connectionStatus==1002 || connectionStatus==1001 || connectionStatus==1003) {
            return;
        }

        startSession();
    }

    @Override
    public void refreshDeviceInfo() {
        IotEndpoint client = IotEndpoint.get(mEndpoint);
        if (client != null && client.isValid()) {
            super.refreshDeviceInfo();
            return;
        }
        IotEndpoint.init(PKApplication.getContext(),
                new String[]{mEndpoint}, false,
                PKApplication.getContext().getFilesDir().getPath());
    }

    @Override
    public synchronized void startSession() {
        // Set before the early return, so later Connected callbacks keep restarting the session.
        autoConnect = true;
        if (connectionStatus== 1002) {
            return;
        }
        DebugLog.logPlain(uid);

        // Marks the session as connecting before any broker work. A later call while the status is
        // still 1001 is ignored by handleFailure.
        handleFailure(1001, null);

        // A cached shadow is replayed at once, so the listener gets status replies before the
        // broker answers.
        if (awsShadowResponse != null) {
            readDeviceInfo();
        }

        IotEndpoint client = IotEndpoint.get(mEndpoint);
        if (client != null && client.isValid()) {
            DebugLog.logPlain(uid + ", connection state = " + client.getState());
            switch (client.getState()) {
                case ConnectionLost:
                    client.connect();
                    break;
                case Connected:
                    subscribeTopics();
                    break;
                // Restarting falls through to the Connecting case, so both states end at status
                // 1001. States not listed do nothing.
                case Reconnecting:
                    client.getMqttManager().restartConnection();
                case Connecting:
                    handleFailure(1001, null);
                    break;
            }
        } else {
            DebugLog.logPlain(uid + ", invalid endpoint");
            // Without a valid client the endpoint is initialized; connectionListener then attaches
            // it once it is ready.
            IotEndpoint.init(PKApplication.getContext(),
                    new String[]{mEndpoint}, false,
                    PKApplication.getContext().getFilesDir().getPath());
        }
    }

    @Override
    public synchronized void stopSession() {
        DebugLog.logPlain(uid);

        // An already disconnected connection is skipped, so stopping twice does nothing.
        if (connectionStatus != 1005) {

            // Only active states report a disconnect, which also clears the cached shadow through
            // handleFailure.
            if (connectionStatus== 1001 || connectionStatus== 1002 || connectionStatus == 1003) {
                handleFailure(1005, null);
            }

            unsubscribeShadowTopics();
            unsubscribePosition();
            // The shadow is dropped with the session, so the next session asks for it at once.
            lastGetRequest = null;
        }

    }

    public final void unsubscribeTopic(String topic) {
        // Skipped unless the client is valid and Connected. Exceptions from the manager are
        // swallowed.
        if (mMqttClient == null || !mMqttClient.isValid() || mMqttClient.getState()!= AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected) {
            return;
        }

        try {
            mMqttClient.getMqttManager().unsubscribeTopic(topic);
        } catch (Exception e) {
        }
    }

    @Override
    public int logSessionInfo() {
        // Wrong-PIN and connected both report 3, and every other status reports -1.
        if (connectionStatus== 1003) {
            return 3;
        } else if (connectionStatus== 1002) {
            return 3;
        } else {
            return -1;
        }
    }

    @Override
    public String sendCommand(CommandMessage command) {
        // CommandMessage JSON goes through processCommand with autoCloseBracket false and returns
        // the extracted command.
        return sendRawCommand(command.toJson());
    }
    @Override
    public void queueCommand(CommandMessage command) {
        // Passes the JSON to the String overload, which uses autoCloseBracket true and ignores the
        // result.
        sendCommand(command.toJson());
    }


    @Override
    public void sendWifiConfig(WifiAp wifiApItem) {
        // Only scanned access points carry the id, mode and encryption fields that the payload
        // needs.
        if (!(wifiApItem instanceof ScannedWifiAp)) {
            DebugLog.logError("Invalid wifiAP");
            return;
        }

        // Payload form: "wifi:I=<id>;M=<mode>;S=<ssid>;E=<encryption>;K=<password>". publish masks
        // it in the log.
        publish("wifi:" + String.format("%s;%s;%s;%s;%s",
                "I=" + ((ScannedWifiAp) wifiApItem).getId(),
                "M=" + ((ScannedWifiAp) wifiApItem).getMode(),
                "S=" + ((ScannedWifiAp) wifiApItem).getSsid(),
                "E=" + ((ScannedWifiAp) wifiApItem).getEncryption(),
                "K=" + wifiApItem.getPassword()
                ), rxTopic(), AWSIotMqttQos.QOS0);
    }

    @Override
    public void changePin(String pin) {
        // Stored first, so an "ACK PIN" or a matching shadow PIN can confirm it.
        pendingPin = pin;
        publish("pin=" + pin, rxTopic(), AWSIotMqttQos.QOS0);
    }

    public final void sendCommand(String command) {
        processCommand(command, true);
    }

    public final String sendRawCommand(String command) {
        return processCommand(command, false);
    }
    public final String processCommand(String command, boolean autoCloseBracket) {
        String cmd = null;
        try {
            // Expects an outer object whose DATA value, turned into text, is itself JSON with a
            // PKCMD field. Example: {"DATA":{"PKCMD":"OPEN\r\n"}} yields "OPEN", published as
            // "c=OPEN".
            cmd = new JSONObject(new JSONObject(command).get("DATA").toString()).get("PKCMD").toString();
            cmd = cmd.replace("\r\n", "");

            // Substring matching, so any command text containing RS or RP is answered from the
            // shadow instead of being sent to the device.
            if (cmd.contains("READ STATUS") || cmd.contains("RS") ||
                    cmd.contains("READ LIGHT STATUS") ||
                    cmd.contains("READ DEVINFO") || cmd.contains("RP") || cmd.contains("READ FUNCTION")) {
                readDeviceInfo();
            } else {
                publish("c=" + cmd, rxTopic(), AWSIotMqttQos.QOS0);
            }
        } catch (Exception ex) {
            DebugLog.logTodo("WBT01 support, cmd = " + command);
            DebugLog.logError(ex.toString());
        }

        // Null when the JSON could not be read.
        return cmd;
    }

    @Override
    public void readDeviceInfo() {
        // A cached shadow answers at once through applyShadow. The stage event is posted only when
        // applyShadow has already stored DEV INFO in pendingCommand.
        if (awsShadowResponse!=null) {
            if (pendingCommand!=null) {
                EventBus.getDefault().post(new ConnectStageEvent(uid, 2, "READ DEVINFO", false));
            }
            applyShadow(awsShadowResponse);
            return;
        }

        // Skip repeated shadow get requests within one second
        Date date = new Date();
        if (lastGetRequest!=null &&
                date.getTime()-lastGetRequest.getTime()<1000) {
            return;
        }
        lastGetRequest = date;


        // The reply arrives on get/accepted and is applied in onTopicMessage.
        publish("{}",shadowTopic() + "/get", AWSIotMqttQos.QOS1);
    }

    public final void applyShadow(ShadowDocument response) {
        if (response == null) {
            return;
        }

        // Kept so that only a different shadow object triggers a StatusEvent at the end.
        ShadowDocument originalResponse = awsShadowResponse;
        // Stored before the connected check. If the device reports offline, handleFailure(1008)
        // clears it again.
        awsShadowResponse = response;
        Boolean isConnected = response.getReported().getConnected();

        if (isConnected==null || !isConnected)
        {
            handleFailure(1008, null);
            return;
        }
        // Also moves a wrong-PIN status (1003) back to 1002, so updateStatusFromShadow can run its
        // check and set 1003 again if the PIN still does not match.
        handleFailure(1002, null);

        String statusString = refreshStatusString();
        // Replies run on new threads, so the listener is not called on the MQTT callback thread.
        // The lambdas capture statusString and response, so a later change to the field does not
        // alter the text.
        if (listener!=null && statusString!=null && !statusString.isEmpty() &&
                (lastRsSentDate==null || (new Date().getTime() - lastRsSentDate.getTime())>300)) {
            lastRsSentDate = new Date();
            new Thread(() -> {
                listener.onResponse("ACK " + "RS" + ":" + statusString + "\r\n");
            }).start();
        }

        // DEV INFO is kept in pendingCommand; readDeviceInfo posts a stage event when it is set.
        pendingCommand = ShadowDocument.ReportedState.getDevInfo(awsShadowResponse.getReported());
        if (listener!=null && ShadowDocument.ReportedState.getDevInfo(awsShadowResponse.getReported())!=null && !ShadowDocument.ReportedState.getDevInfo(awsShadowResponse.getReported()).isEmpty()) {
            new Thread(() -> {
                listener.onResponse("ACK " + "READ DEVINFO" + ":" + ShadowDocument.ReportedState.getDevInfo(response.getReported()) + "\r\n");
            }).start();
        }

        if (listener!=null && ShadowDocument.ReportedState.getDevParam(awsShadowResponse.getReported())!=null && !ShadowDocument.ReportedState.getDevParam(awsShadowResponse.getReported()).isEmpty()) {
            new Thread(() -> {
                listener.onResponse("ACK " + "RP,1" + ":" + ShadowDocument.ReportedState.getDevParam(response.getReported()) + "\r\n");
            }).start();
        }

        // Only UART versions 1 and 2 are expected; other values are logged, and processing goes
        // on.
        if (ShadowDocument.ReportedState.getUartVersion(awsShadowResponse.getReported())!=1 &&
                ShadowDocument.ReportedState.getUartVersion(awsShadowResponse.getReported())!=2) {
            DebugLog.logError("Unsupport UART Version");
        }

        // The WBT version is stored as sessionId and the Wi-Fi SSID as the hardware version.
        sessionId = ShadowDocument.ReportedState.getWbtVersion(awsShadowResponse.getReported());
        updateStatusFromShadow();

        setHardwareVersion(ShadowDocument.ReportedState.getWifiSsid(awsShadowResponse.getReported()));


        EventBus.getDefault().post(new ConnectStageEvent(uid, 2, "", false));

        if (originalResponse!=response) {
            EventBus.getDefault().post(new StatusEvent(uid));
        }
    }

    public final void updateStatusFromShadow() {
        // Runs only while connected or waiting on the PIN, and only with a cached shadow.
        if (connectionStatus!= 1002 && connectionStatus!= 1003) {
            DebugLog.logVerbose("Invalid mConnectionStatus. mConnectionStatus = " + connectionStatus);
            return;
        }

        if (awsShadowResponse==null) {
            DebugLog.logVerbose("awsShadowResponse = null");
            return;
        }

        // The shadow's decoded PIN decides the result. A match with pin keeps the session online.
        // A match with pendingPin adopts it and posts stage 1. Otherwise the status becomes
        // wrong-PIN (1003) with stage 0.
        if (pin.equals(ShadowDocument.ReportedState.getDecodedPin(awsShadowResponse.getReported()))) {
            this.online = true;
            handleFailure(1002, null);
        } else if (pendingPin!=null && pendingPin.equals(ShadowDocument.ReportedState.getDecodedPin(awsShadowResponse.getReported()))) {
            pin = pendingPin;
            pendingPin = null;
            this.online = true;
            handleFailure(1002, null);
            EventBus.getDefault().post(new ConnectStageEvent(uid, 1, "", false));
        } else {
            this.online = false;
            handleFailure(1003, null);
            EventBus.getDefault().post(new ConnectStageEvent(uid, 0, "", false));
        }
    }

    @Override
    public void markActive() {
        super.markActive();
        // The PIN check runs again each time the connection becomes active.
        updateStatusFromShadow();
    }

    @Override
    public void resetConnection() {
        // Set directly, so no events are posted, and the next handleFailure call compares against
        // 1000.
        connectionStatus = 1000;
        this.online = false;
    }

    @Override
    public boolean hasPin() {
        return !pin.equals("YVCNJG");
    }

    @Override
    public int getConnectionStatus() {
        return connectionStatus;
    }

    @Override
    public void updatePin(byte[] data) {
        // Empty data restores the initial PIN and marks the connection offline.
        if (data == null || data.length == 0) {
            pin = "YVCNJG";
            this.online = false;
            return;
        }

        // Only 6-byte PINs are accepted; other lengths are ignored without a log.
        if (data.length!=6) {
            return;
        }

        pin = new String(data);
    }

    /**
     * Each chunk carries N (total parts) and P (part index). Example: "ACK SCAN:N=2;P=1;abc"
     * starts the buffer as "abc". Then "N=2;P=2;def" makes it "abcdef" and posts the parsed list.
     */
    public void handleScanResult(String dataStr) {
        dataStr = dataStr.replace("ACK SCAN:", "");

        String nStr = CharacteristicTagCodec.extractTagValue(dataStr, "N");
        String pStr = CharacteristicTagCodec.extractTagValue(dataStr, "P");
        if (nStr==null || pStr == null) {
            DebugLog.logError("Invalid dataStr = " + dataStr);
            return;
        }

        try {
            int n = Integer.parseInt(nStr);
            int p = Integer.parseInt(pStr);

            // Removes the header only when it is written exactly as the parsed numbers print, for
            // example without leading zeros.
            dataStr = dataStr.replace("N=" + n + ";P=" + p + ";", "");

            // Part 1 always restarts the buffer, and later parts append to whatever it holds.
            if (p==1) {
                dataBuffer = dataStr;
            } else {
                dataBuffer += dataStr;
            }

            if (n == p) {
                EventBus.getDefault().post(new WifiApListEvent(WifiApParser.parse(dataBuffer)));
            }
        } catch (NumberFormatException ex) {
            DebugLog.logError("Invalid dataStr = " + dataStr);
        }
    }

    @Override
    public void onReset() {
        // The scan request goes out on the rx topic. Replies on the tx topic that contain "ACK
        // SCAN:" feed handleScanResult.
        publish("scan", rxTopic(), AWSIotMqttQos.QOS0);
    }


    public final void publish(String data, String topic, AWSIotMqttQos qos) {
        // Data is dropped, not queued, when the client is invalid or not Connected; the caller
        // gets no signal beyond the log.
        if (mMqttClient == null || !mMqttClient.isValid()) {
            DebugLog.logError("Invalid iotEndpoint");
            return;
        }

        if (mMqttClient.getState()!= AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected) {
            DebugLog.logError("Invalid MqttClientConnectionState = " + mMqttClient.getState());
            return;
        }
        // Payloads carrying the PIN or Wi-Fi credentials are not logged
        String loggedData = data != null && (data.startsWith("pin=") || data.startsWith("wifi:")) ? "***" : data;
        DebugLog.logPlain(uid + ", \n[" + topic + "] " + loggedData);
        mMqttClient.getMqttManager().publishString(data, topic, qos);
    }

    public final void subscribe(String topic, AWSIotMqttQos qos, AWSIotMqttNewMessageCallback messageListener, AWSIotMqttSubscriptionStatusCallback actionListener) {
        // Same precondition as publish, and a skipped subscription is not retried here; a later
        // startSession subscribes again.
        if (mMqttClient == null || !mMqttClient.isValid() || mMqttClient.getState()!= AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected) {
            DebugLog.logError(uid + ", Invalid iotEndpoint, is Online = " + PKApplication.getConnectivity().isConnected());
            return;
        }

        // actionListener may be null, as most callers in subscribeTopics pass it.
        mMqttClient.getMqttManager().subscribeToTopic(topic, qos, actionListener, messageListener);
    }
}
