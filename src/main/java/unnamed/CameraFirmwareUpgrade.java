/*
 * Runs a camera firmware upgrade and motion-detect toggling over IOTC I/O control messages, on a
 * channel-0 session that startSession creates once. Replies arrive in
 * IoCtrlCallback.receiveIOCtrlData. A 61863 reply fills payloadLength, firmwareVersion and
 * payloadChecksum, then calls checkSessionReady, which sends a 61866 request. A 61867 reply
 * carries the camera's version string, which goes to an online upgrade check whose answer sets
 * firmwareUrl; once it is set, isConnectable sends the 61864 upgrade request, and a 61865 reply of
 * 1 ends the session. Motion detection is read-then-write: setMotionDetect stores the wish and
 * asks for settings with 806, and the 807 reply writes the change back with 804.
 */
package unnamed;

import com.tutk.IOTC.Camera;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

import tw.selvitro.model.backend.ApexisOta;
import tw.selvitro.model.backend.ResponseOtaApexis;
import org.greenrobot.eventbus.EventBus;

/**
 * Extends IpCamConnection and implements IOTC connection logic for firmware upgrade using OTA
 */
public class CameraFirmwareUpgrade extends IpCamConnection {

    /**
     * Null until the upgrade-check response or setFirmwareUrl supplies it; isConnectable sends
     * nothing while it is null.
     */
    public String firmwareUrl;
    /**
     * Bytes 4 to 131 of a 61863 reply, trimmed.
     */
    public String firmwareVersion;
    /**
     * Little-endian int from bytes 0 to 3 of a 61863 reply.
     */
    public int payloadLength;
    /**
     * Little-endian int from bytes 132 to 135 of the same 61863 reply.
     */
    public int payloadChecksum;

    public CameraFirmwareUpgrade(ConnectionConfig config, ConnectionListener connectionListener, ConnectionManager manager, String uid) {
        super(config, connectionListener, manager, uid);
        firmwareUrl = null;
    }

    @Override
    public boolean isConnectable() {
        // Returns false until firmwareUrl is known; otherwise each call re-sends the 61864 upgrade
        // request with target 1, the URL as payload and checksum 0.
        if (firmwareUrl == null) return false;
        sendFirmwareCommand(1, firmwareUrl,0);
        return true;
    }

    @Override
    public boolean checkSessionReady() {
        if (!super.checkSessionReady()) {
            return false;
        }
        if (camera == null) {
            return false;
        }
        DebugLog.logPlain("Enter otaModuleFwUpgradeChecker!!");
        // The request body is 128 zero bytes from FixedStringBytes, and it is sent on every call
        // that passes the checks above, including each one made after a 61863 reply.
        sendIOCtrl(camera, mainSession.channel, 61866, CameraFirmwareUpgrade.FixedStringBytes.toFixedBytes(""));
        
        return true;
    }

    @Override
    public void setMotionDetect(boolean enabled) {
        // Needs a main session, a camera and connectionState 1002; otherwise the wish is dropped
        // without being stored.
        if (mainSession == null) {
            return;
        }
        if (camera == null) {
            return;
        }
        if (connectionState != 1002) {
            return;
        }
        // Only the wish is stored here; the 806 query below makes the camera answer with 807, and
        // that handler compares the wish with the reported state and sends the change.
        if (enabled) {
            motionDetectRequest = 1;
        } else {
            motionDetectRequest = 0;
        }
        sendIOCtrl(camera, mainSession.channel, 806, AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(mainSession.channel));
    }

    /**
     * Reuses SettingsPacket parsing of a received 807 body, so the write-back starts from the
     * camera's own command and result values.
     */
    public static class MotionSettingsRequest extends SettingsPacket {

        public MotionSettingsRequest(byte[] data) {
            super(data);
        }

        /**
         * Serialises just command and result, 8 bytes, each through ByteUtils.intToBytes; the four
         * value arrays parsed by the base class are not sent.
         */
        public byte[] toBytes() {
            List<byte[]> allDataId = new ArrayList<>();

            allDataId.add(ByteUtils.intToBytes(command));
            allDataId.add(ByteUtils.intToBytes(result));
            return ByteUtils.concat(allDataId);
        }
    }

    /**
     * Reads mainSession.channel, so mainSession must already be set; only a null camera is
     * checked.
     */
    public void sendFirmwareCommand(int target, String version, int checksum) {
        if (camera == null) {
            return;
        }
        sendIOCtrl(camera, mainSession.channel, 61864,CameraFirmwareUpgrade.MotionRequestBuilder.buildUpgradeRequest(target, version, checksum));
    }

    /**
     * Fixed layout of 21 ints, 84 bytes, each read with ByteUtils.bytesToInt: command at 0, result
     * at 4, then the gain, offset, threshold and range triples from byte 36 to 83.
     */
    public static class SettingsPacket {
        public int command;
        public int result;
        public int[] gainValues = new int[3];
        public int[] offsetValues = new int[3];
        public int[] thresholdValues = new int[3];
        public int[] rangeValues = new int[3];

        public SettingsPacket(byte[] data) {
            // Shorter input is zero-padded to 84 bytes, so missing fields read as 0 instead of
            // throwing; bytes past 84 are never read.
            if (data.length < 84) {
                data = Arrays.copyOf(data, 84);
            }
            command = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 0, 4));
            result = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 4, 8));
            ByteUtils.bytesToInt(Arrays.copyOfRange(data, 8, 12));
            ByteUtils.bytesToInt(Arrays.copyOfRange(data, 12, 16));
            ByteUtils.bytesToInt(Arrays.copyOfRange(data, 16, 20));
            ByteUtils.bytesToInt(Arrays.copyOfRange(data, 20, 24));
            ByteUtils.bytesToInt(Arrays.copyOfRange(data, 24, 28));
            ByteUtils.bytesToInt(Arrays.copyOfRange(data, 28, 32));
            ByteUtils.bytesToInt(Arrays.copyOfRange(data, 32, 36));
            gainValues[0] = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 36, 40));
            gainValues[1] = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 40, 44));
            gainValues[2] = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 44, 48));
            offsetValues[0] = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 48, 52));
            offsetValues[1] = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 52, 56));
            offsetValues[2] = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 56, 60));
            thresholdValues[0] = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 60, 64));
            thresholdValues[1] = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 64, 68));
            thresholdValues[2] = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 68, 72));
            rangeValues[0] = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 72, 76));
            rangeValues[1] = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 76, 80));
            rangeValues[2] = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 80, 84));
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setCommand(int command) {
            // The command value is not applied.
        }
    }

    @Override
    public synchronized void startSession() {
        // Creates and starts the channel-0 session only on the first call, reporting state 1001
        // through handleFailure before starting it; later calls go straight to the parent.
        // Synchronized so two callers cannot both create a session.
        if (mainSession == null) {
            handleFailure(1001, null);
            mainSession = new IoCtrlCallback(0);
            mainSession.start();
        }
        super.startSession();
    }

    /**
     * Reply handler for the channel-0 session; types not listed in the switch go to the parent
     * session handler.
     */
    public class IoCtrlCallback extends IpCamConnection.DevInfoSession {

        public IoCtrlCallback(int channel) {
            super(channel);
        }

        @Override
        public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
            switch (type) {
                // 805 triggers a fresh 806 settings read, so the state is refreshed through the
                // 807 path.
                case 805:
                    sendIOCtrl(CameraFirmwareUpgrade.this.camera, mainSession.channel, 806,
                            AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(mainSession.channel));
                    break;
                case 807:
                    SettingsPacket inputData = new SettingsPacket(data);
                    // Result 0 counts as off and any other value as on; for example result 3 gives
                    // motionDetectState 1.
                    if (inputData.getResult() == 0) {
                        motionDetectState = 0;
                    } else {
                        motionDetectState = 1;
                    }
                    EventBus.getDefault().post(new DeviceStatusChangedEvent(new DeviceStatusChangedEvent.Builder(uid, motionDetectState)));
                    // -1 means no pending wish; a write is sent only when the wish differs from
                    // the reported state and the reply came on channel 0.
                    if (motionDetectRequest != -1) {
                        if (motionDetectRequest != motionDetectState && avChannel == 0) {
                            MotionSettingsRequest motionSettingsRequest = new MotionSettingsRequest(data);
                            motionSettingsRequest.setCommand(motionDetectRequest == 1 ? 1 : 0);
                            // Example: wish 1 with reported state 0 sends result equal to
                            // getMotionSensitivity(), while wish 0 with state 1 sends result 0.
                            // The message goes to this session's own channel.
                            motionSettingsRequest.setResult(motionDetectRequest == 1 ? getMotionSensitivity() : 0);
                            sendIOCtrl(CameraFirmwareUpgrade.this.camera, channel, 804, motionSettingsRequest.toBytes());
                        }
                    }
                    break;
                case 61867:
                    // String.trim also strips the NUL padding, since NUL is below the space
                    // character.
                    String fw_version = new String(data).trim();
                    // The check runs asynchronously through Retrofit enqueue, so firmwareUrl is
                    // set later in the callback, not before this case returns.
                    new ApexisOta().getAgent().upgradeCheck(fw_version)
                            .enqueue(new Callback<ResponseOtaApexis>() {
                                @Override
                                public void onResponse(Call<ResponseOtaApexis> call, retrofit2.Response<ResponseOtaApexis> response) {
                                    // connecting is cleared on every response whatever its code,
                                    // and raised again only when the URL lacks the current version
                                    // tag.
                                    connecting = false;
                                    if (getSessionId() != null && response.code() == 200) {
                                        String param[] = getSessionId().split(",");
                                        String fw_version = String.format("FV0%s%s", param[0].split("\\.")[3], "");
                                        if (response.body() != null && response.body().getFwUrl() != null) {
                                            firmwareUrl = response.body().getFwUrl();
                                            // firmwareUrl is stored either way; status 2 is posted
                                            // only when the URL lacks the tag, for example a URL
                                            // naming FV046 against tag FV045.
                                            if (firmwareUrl.indexOf(fw_version) < 0) {
                                                connecting = true;
                                                EventBus.getDefault().post(new ConnectionStatusEvent(uid, 2));
                                            }
                                        }
                                    }
                                }
                                // Failures are ignored, leaving connecting and firmwareUrl as they
                                // were.
                                @Override
                                public void onFailure(Call<ResponseOtaApexis> call, Throwable t) {
                                }
                            });
                    break;
                case 61865:
                    if (data == null || data.length < 4) {
                        break;
                    }
                    // Little-endian int built without masking: the reply 01 00 00 00 gives 1,
                    // while any byte of 0x80 or more would sign-extend into a negative term.
                    int fw_return = (data[3] << 24) + (data[2] << 16) +
                            (data[1] << 8) + data[0];
                    // Only a result of 1 acts; any other value leaves the session running.
                    if(fw_return == 1){
                        stopSession();
                        handleFailure(1006, null);
                        sessionId = null;
                        deviceTimeInfo = null;
                        EventBus.getDefault().post(new ConnectionStatusEvent(uid, 2));
                    }
                    break;
                case 61863:
                    // Layout of 136 bytes: length at 0 to 3, a 128-byte version string at 4 to
                    // 131, checksum at 132 to 135; shorter replies are ignored.
                    if (data == null || data.length < 136) {
                        break;
                    }
                    byte[] ota_data = new byte[128];
                    // Each byte is masked with 0xFF so it adds as unsigned; for example 00 10 00
                    // 00 gives 4096.
                    payloadLength = ((data[3] & 0xFF) << 24) + ((data[2] & 0xFF) << 16) +
                            ((data[1] & 0xFF) << 8) + (data[0] & 0xFF);
                    System.arraycopy(data, 4, ota_data, 0, 128);
                    firmwareVersion = new String(ota_data).trim();
                    payloadChecksum = ((data[135] & 0xFF) << 24) + ((data[134] & 0xFF) << 16) +
                            ((data[133] & 0xFF) << 8) + (data[132] & 0xFF);
                    // Sends the 61866 request once the payload details are stored.
                    checkSessionReady();
                    break;
                default:
                    super.receiveIOCtrlData(camera, avChannel, type, data);
                    break;
            }
        }
    }

    public static class FixedStringBytes {
        /**
         * Returns 128 bytes holding the string's default-charset bytes, zero-padded; input over
         * 128 bytes makes System.arraycopy throw.
         */
        public static byte[] toFixedBytes(String update_version) {
            final int len = 128;
            byte [] byteArray = new byte [len];
            System.arraycopy(update_version.getBytes(), 0, byteArray, 0, update_version.getBytes().length);
            return byteArray;
        }
    }

    public static class MotionRequestBuilder{
        /**
         * The version bytes must fit in 128; with 129 to 132 bytes the tail is overwritten by the
         * checksum copied afterwards, and more than 132 makes arraycopy throw.
         */
        public static byte[] buildUpgradeRequest(int type, String version, int checksum) {
            // type: 4 bytes -> 0 bytes
            // payload: 128 bytes -> 4 bytes
            // checksum: 4 bytes -> 132 bytes
            // Total: 136 bytes
            byte[] content = new byte[136]; // total byte length for whole packet
            System.arraycopy(ByteUtils.intToBytes(type), 0, content, 0, 4); // type of request goes into first 4 bytes

            System.arraycopy(version.getBytes(), 0, content, 4, version.getBytes().length);
            System.arraycopy(ByteUtils.intToBytes(checksum), 0, content, 132, 4); // checksum goes into last 4 bytes
            return content;
        }
    }

    /**
     * Static accessors on a given instance; each setter below returns the value it stored.
     */
    public static String getFirmwareUrl(CameraFirmwareUpgrade CameraFirmwareUpgrade) {
        return CameraFirmwareUpgrade.firmwareUrl;
    }

    public static String setFirmwareUrl(CameraFirmwareUpgrade CameraFirmwareUpgrade, String firmwareUrl) {
        CameraFirmwareUpgrade.firmwareUrl = firmwareUrl;
        return firmwareUrl;
    }
    public static int setPayloadLength(CameraFirmwareUpgrade CameraFirmwareUpgrade, int payloadLength) {
        CameraFirmwareUpgrade.payloadLength = payloadLength;
        return payloadLength;
    }
    public static String setFirmwareVersion(CameraFirmwareUpgrade CameraFirmwareUpgrade, String firmwareVersion) {
        CameraFirmwareUpgrade.firmwareVersion = firmwareVersion;
        return firmwareVersion;
    }
    public static int setPayloadChecksum(CameraFirmwareUpgrade CameraFirmwareUpgrade, int payloadChecksum) {
        CameraFirmwareUpgrade.payloadChecksum = payloadChecksum;
        return payloadChecksum;
    }
}
