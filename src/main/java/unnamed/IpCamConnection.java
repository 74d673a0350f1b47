/*
 * Manages one camera, identified by uid, through the IOTC Camera library. A main session thread on
 * AV channel 0 and an optional sub-session on another channel are both SessionThread subclasses;
 * they create or share the single Camera, connect with the stored PIN and then poll until stopped.
 * Library callbacks feed handleConnectionState and receiveIOCtrlData, which move connectionState
 * through handleFailure and turn IO-control payloads into EventBus events. Text commands wait in
 * commandQueue for a send thread owned by the main session, and DevInfoSession.handleData answers
 * a waiting sendCommand. Playback controls travel through recordQueue and are drained about once a
 * second by the main session's connectLoop.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.ReceiveFrameListener;
import com.tutk.IOTC.St_SInfo;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

import tw.selvitro.model.connection.PKConnection;

public class IpCamConnection extends PKConnection implements CameraControl<Monitor, Monitor, IpCamConnection.EventRecord> {
    /**
     * A playback control value with its time payload, queued by enqueueRecordCommand and sent as
     * ioType 794 by the channel-0 connectLoop.
     */
    public class PendingControl {
        public byte[] data;
        public int control;

        public PendingControl(byte[] data, int control) {
            this.data = data;
            this.control = control;
        }
    }

    /**
     * One entry parsed from an ioType 793 payload. data keeps the 8 raw time bytes, which
     * enqueueRecordCommand sends back unchanged; timestamp is those bytes converted to
     * milliseconds by AVIOCTRLDEFs.STimeDay.
     */
    public static class EventRecord implements RecordEntry {
        public byte[] data;
        public long timestamp;

        @Override
        public long getTimestamp() {
            return this.timestamp;
        }
    }

    /**
     * Runs one camera channel on its own thread: run connects, keeps the connection alive in
     * connectLoop and then tears down. The instance is also registered as the Camera's IOTC and
     * frame listener, so library callbacks arrive here. Channel 0 creates the Camera and owns the
     * command send thread; other channels reuse that Camera.
     */
    public abstract class SessionThread extends Thread implements ClientIOTCListener, ReceiveFrameListener {
        public int channel;
        /**
         * Zero means no result yet. handleConnectionState writes it from callback threads and
         * connect polls it, so it is volatile.
         */
        public volatile int connectResult;
        /**
         * Read by connect, connectLoop and the send thread. It is set by stopSession, requestStop,
         * stopSendThread, waitForSubSessionEnd and connectLoop itself.
         */
        public volatile boolean stopRequested;
        /**
         * The view attached to this channel, stored by startLiveView or startPlayback so that
         * stopMainShow and stopSubShow can detach it.
         */
        public Monitor monitor;

        public SessionThread(int channel) {
            this.connectResult = 0;
            this.stopRequested = false;
            this.monitor = null;
            this.channel = channel;
        }

        /**
         * Runs once per session. A stop before connecting gives state 1006, and a missing Camera
         * gives 1004. A connect that never reaches CONNECTED makes channel 0 disconnect and drop
         * the shared Camera.
         */
        public final void connect() {
            Camera camera = IpCamConnection.this.camera;
            if (!this.stopRequested) {
                if (this.channel == 0) {
                    this.createCamera(IpCamConnection.this.environment.getContext());
                    camera = IpCamConnection.this.camera;
                } else {
                    camera.registerClientIOTCListener(this);
                }
            }

            // This second check catches a stop that was requested while createCamera was running.
            if (this.stopRequested) {
                IpCamConnection.this.handleFailure(1006, null);
            } else {
                if (camera == null) {
                    IpCamConnection.this.handleFailure(1004, "Create AVCamera is null");
                    return;
                }

                // Reset before connecting so that a result left from an earlier attempt cannot end
                // the wait early.
                this.connectResult = 0;
                boolean connectionResult;

                // The default password is sent as it is. A user PIN is wrapped in the same format
                // string that changePin applies, so the two must change together.
                if (getPassword(IpCamConnection.this).equals(IpCamConnection.this.getDefaultPassword())) {
                    connectionResult = camera.connect(this.channel, "admin", IpCamConnection.this.getDefaultPassword());
                } else {
                    connectionResult = camera.connect(this.channel, "admin", String.format("tu%stk", getPassword(IpCamConnection.this)));
                }

                if (connectionResult) {
                    // Wait until the connection state callback reports a result or a stop is
                    // requested.
                    while (this.connectResult == 0 && !this.stopRequested) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // connect returned false, so no callback will arrive; the failure constant is
                    // stored directly and the wait loop is skipped.
                    this.connectResult = Camera.CONNECTION_STATE_CONNECT_FAILED;
                }

                // Posted for both outcomes, before the result is examined.
                EventBus.getDefault().post(new ConnectStageEvent(IpCamConnection.this.uid, 0, "", false));
                if (this.connectResult != Camera.CONNECTION_STATE_CONNECTED) {
                    EventBus.getDefault().post(new ConnectionLogEvent(IpCamConnection.this.uid, 2));

                    // Only channel 0 owns the Camera, so only it disconnects and clears the shared
                    // reference; a failed sub-channel leaves the main connection in place.
                    if (this.channel == 0) {
                        camera.disconnect();
                        IpCamConnection.this.camera = null;
                    }

                } else {
                    // This request lets the ioType 883 branch fill videoMode, which toggleFlipMode
                    // and toggleRotateMode need before they do anything.
                    if (this.channel == 0) {
                        IpCamConnection.this.sendIOCtrl(camera, this.channel, 882, AVIOCTRLDEFs.SMsgAVIoctrlGetVideoModeReq.parseContent(this.channel));
                    }

                    // Despite its name, onSessionEnd runs here after a successful connect, before
                    // connectLoop starts polling.
                    this.onSessionEnd();
                }
            }
        }

        public abstract void onSessionEnd();

        public abstract void handleData(byte[] data, int length);

        /**
         * Maps a library connection state to a connectionState through handleFailure, then logs
         * and returns the message. Storing the state in connectResult releases the wait loop in
         * connect. States that are not listed still release that loop but change nothing else and
         * log an empty message.
         */
        public final String handleConnectionState(int state) {
            this.connectResult = state;
            String message = "";
            switch (state) {
                case Camera.CONNECTION_STATE_CONNECTED:
                    message = String.format("CONNECTION_STATE_CONNECTED %s", IpCamConnection.this.uid);
                    IpCamConnection.this.online = true;
                    IpCamConnection.this.handleFailure(1002, null);
                    break;
                case Camera.CONNECTION_STATE_DISCONNECTED:
                    message = String.format("CONNECTION_STATE_DISCONNECTED %s", IpCamConnection.this.uid);
                    IpCamConnection.this.handleFailure(1005, null);
                    break;
                case Camera.CONNECTION_STATE_UNKNOWN_DEVICE:
                case Camera.CONNECTION_STATE_TIMEOUT:
                case 7:
                case Camera.CONNECTION_STATE_CONNECT_FAILED:
                    // The inner switch only chooses the message text; all four states share the
                    // handling that follows it.
                    switch (state) {
                        case Camera.CONNECTION_STATE_UNKNOWN_DEVICE:
                            message = String.format("CONNECTION_STATE_UNKNOWN_DEVICE %s", IpCamConnection.this.uid);
                            break;
                        case Camera.CONNECTION_STATE_TIMEOUT:
                            message = String.format("CONNECTION_STATE_TIMEOUT %s", IpCamConnection.this.uid);
                            break;
                        case 7:
                            message = String.format("CONNECTION_STATE_UNSUPPORTED %s", IpCamConnection.this.uid);
                            break;
                        case Camera.CONNECTION_STATE_CONNECT_FAILED:
                            message = String.format("CONNECTION_STATE_CONNECT_FAILED %s", IpCamConnection.this.uid);
                    }

                    // The failure is refined by IOTC_Session_Check, called with this channel
                    // number as its first argument. A result of -48 maps to state 1007 and -90 to
                    // 1008. A result of -12 re-initialises the config and starts the session
                    // again. -18, -42 and any other value map to 1004. reportConnectError receives
                    // every result.
                    St_SInfo info = new St_SInfo();
                    int result = IOTCAPIs.IOTC_Session_Check(this.channel, info);
                    if (result == -48) {
                        IpCamConnection.this.handleFailure(1007, "Max session when connecting [" + result + "]");
                    } else if (result == -18) {
                        DebugLog.logError("IOTC connection received -18, Uid = " + IpCamConnection.this.uid);
                        IpCamConnection.this.handleFailure(1004, null);
                    } else if (result == -42) {
                        DebugLog.logError("IOTC connection received -42 (connection session re-creating), Uid = " + IpCamConnection.this.uid);
                        IpCamConnection.this.handleFailure(1004, "Connection session re-creating [" + result + "]");
                    } else if (result == -12) {
                        IpCamConnection.this.config.initialize();
                        IpCamConnection.this.startSession();
                    } else if (result == -90) {
                        IpCamConnection.this.handleFailure(1008, null);
                    } else {
                        IpCamConnection.this.handleFailure(1004, null);
                    }

                    IpCamConnection.this.reportConnectError(result);
                    break;
                case Camera.CONNECTION_STATE_WRONG_PASSWORD:
                    message = String.format("CONNECTION_STATE_WRONG_PASSWORD %s", IpCamConnection.this.uid);
                    IpCamConnection.this.handleFailure(1003, null);
                    break;
                default:
                    break;
            }

            DebugLog.logRaw(message);
            return message;
        }

        /**
         * Callbacks for other channels are ignored, so the main session and sub-session, which can
         * share one Camera, each react only to their own channel. CONNECTING is skipped so that
         * only a final state is stored in connectResult.
         */
        @Override
        public void receiveChannelInfo(Camera camera, int avChannel, int state) {
            if (avChannel != this.channel) {
                return;
            }

            if (state == Camera.CONNECTION_STATE_CONNECTING) {
                return;
            }

            this.handleConnectionState(state);
        }

        /**
         * Works on a mutable ARGB_8888 copy of each decoded frame. A pending snapshot request is
         * answered with the first copied frame and then cleared.
         */
        @Override
        public void receiveFrameData(Camera camera, int i, Bitmap bitmap) {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (copy != null) {
                if (isSnapshotRequested(IpCamConnection.this) && IpCamConnection.this.uid != null) {
                    EventBus.getDefault().post(new SnapshotEvent(IpCamConnection.this.uid, copy));
                    setSnapshotRequested(IpCamConnection.this, false);
                }

                // LiveStartedEvent is posted only when the frame size differs from videoRect. The
                // first 1280x720 frame posts it, later 1280x720 frames do not, and a switch to
                // 640x360 posts it again. handleFailure, stopMainShow and stopSubShow set
                // videoRect to null, so the next frame after any of them posts it again.
                if (getVideoRect(IpCamConnection.this) == null || getVideoRect(IpCamConnection.this).width() != copy.getWidth() || getVideoRect(IpCamConnection.this).height() != copy.getHeight()) {
                    setVideoRect(IpCamConnection.this, new Rect(0, 0, copy.getWidth(), copy.getHeight()));
                    DebugLog.logRaw("This event maybe can check if Camera is ready. avChannel = " + i);
                    EventBus.getDefault().post(new LiveStartedEvent(IpCamConnection.this.uid, getVideoRect(IpCamConnection.this)));
                }
            }

        }

        /**
         * Does the same size tracking as receiveFrameData for MediaCodec frames, using the size
         * the frame reports. It does not serve snapshot requests and returns 0.
         */
        @Override
        public int receiveFrameDataForMediaCodec(Camera camera, int avChannel, AVFrame frame) {
            if (getVideoRect(IpCamConnection.this) == null || getVideoRect(IpCamConnection.this).width() != frame.getVideoWidth() || getVideoRect(IpCamConnection.this).height() != frame.getVideoHeight()) {
                setVideoRect(IpCamConnection.this, new Rect(0, 0, frame.getVideoWidth(), frame.getVideoHeight()));
                DebugLog.logRaw("This event maybe can check if Camera is ready. avChannel = " + avChannel);
                EventBus.getDefault().post(new LiveStartedEvent(IpCamConnection.this.uid, getVideoRect(IpCamConnection.this)));
            }

            return 0;
        }

        /**
         * Only the bit rate is kept, stored as text through setStatus.
         */
        @Override
        public void receiveFrameInfo(Camera camera, int avChannel, long timestamp, int frameRate, int bitRate, int onlineNumber, int frameCount, long incompleteFrameCount) {
            IpCamConnection.this.setStatus(bitRate + "");
        }

        /**
         * Dispatches IO-control payloads by ioType, and only while connectionState is 1002. 1825
         * carries command responses to handleData, 883 the video mode, and 819 ends the session.
         * 793 and 795 are parsed inline, types in the listed set are logged and some of them get a
         * branch below, and anything else is only logged. Multi-byte integers are assembled
         * little-endian, with byte 0 the least significant.
         */
        @Override
        public void receiveIOCtrlData(Camera camera, int avChannel, int ioType, byte[] data) {
            if (IpCamConnection.this.connectionState != 1002) {
                return;
            }

            if (ioType == 1825) {
                this.handleData(data, data.length);
            } else if (ioType == 883) {
                if (data.length > 4) {
                    // Byte 4 of the payload becomes the mode. Shorter payloads leave videoMode
                    // unchanged, which is -1 if no mode was ever received.
                    IpCamConnection.this.videoMode = data[4];
                }
            } else {
                // isEnd stays true, so the flag sent with the record list depends only on byte 9
                // of the payload.
                boolean isEnd = true;
                if (ioType == 819) {
                    EventBus.getDefault().post(new ConnectStageEvent(IpCamConnection.this.uid, 1, "", false));
                    IpCamConnection.this.stopSession();
                } else if (ioType != 1057 && ioType != 807 && ioType != 833 && ioType != 835 && ioType != 1845 && ioType != 1857 && ioType != 1847
                        && ioType != 805 && ioType != 817 && ioType != 20482 && ioType != 20483) {
                    // The payload is a 12-byte header whose byte 9 is the end flag, followed by
                    // the entries. Entries are bounded by the payload length: a 36-byte payload
                    // yields entries at offsets 12 and 24, and a 40-byte one still yields two
                    // because its last 4 bytes cannot hold a third.
                    if (ioType == 793) {
                        if (data.length < 12) {
                            return;
                        }
                        byte header3 = data[3];
                        byte header2 = data[2];
                        byte header1 = data[1];
                        byte header0 = data[0];
                        byte header7 = data[7];
                        byte header6 = data[6];
                        byte header5 = data[5];
                        byte header4 = data[4];
                        byte index = data[8];
                        byte endFlag = data[9];
                        byte count = data[10];
                        int offset = 12;
                        ArrayList<RecordEntry> records = new ArrayList<>();
                        // Each event entry is 12 bytes: 8 bytes of time followed by type and status.
                        while (true) {
                            // An entry is parsed only while offset + 12 is at most data.length. The
                            // type and status bytes are read but not stored in the record.
                            int next = offset + 12;
                            if (next > data.length) {
                                break;
                            }
                            EventRecord record = new EventRecord();
                            byte[] time = new byte[8];
                            record.data = time;
                            System.arraycopy(data, offset, time, 0, time.length);
                            // The raw copy is kept alongside the milliseconds because playback
                            // controls send these bytes, not the converted value.
                            record.timestamp = new AVIOCTRLDEFs.STimeDay(record.data).getTimeInMillis();
                            byte eventType = data[offset + 8];
                            offset += 9;
                            byte eventStatus = data[offset];
                            records.add(record);
                            offset = next;
                        }

                        // An end byte of zero or a negative value reports false; any positive
                        // value reports true.
                        EventBus.getDefault().post(new RecordListEvent(IpCamConnection.this.uid, records, endFlag <= 0 ? false : isEnd));
                        return;
                    }

                    // The payload holds two little-endian 32-bit values. A first value of 0 or 7
                    // posts a StopRequestEvent carrying that value, 16 starts a sub-session on the
                    // channel given by the second value, and other values are ignored. For
                    // example, bytes 16,0,0,0,1,0,0,0 start a sub-session on channel 1.
                    if (ioType == 795) {
                        if (data.length < 8) {
                            return;
                        }
                        int u32Second = (data[3] << 24) + (data[2] << 16) + (data[1] << 8) + data[0];
                        int u32IsAll = (data[7] << 24) + (data[6] << 16) + (data[5] << 8) + data[4];
                        if (u32Second != 0) {
                            if (u32Second != 7) {
                                if (u32Second == 16) {
                                    IpCamConnection.this.startSubSession(u32IsAll);
                                }
                            } else {
                                EventBus.getDefault().post(new StopRequestEvent(IpCamConnection.this.uid, false, 7));
                            }
                        } else {
                            EventBus.getDefault().post(new StopRequestEvent(IpCamConnection.this.uid, false, 0));
                        }
                    } else {
                        DebugLog.logPlain("Unknow msg: " + ioType + ": " + HexUtil.toHexString(data));
                    }
                } else {
                    DebugLog.logPlain("Know msg: " + ioType + ": " + HexUtil.toHexString(data));
                    // The first value is passed back as the event type in any set request, and the
                    // second is the result, treated as on when it is non-zero. With
                    // motionDetectState at -1 no change is pending, so the reply is only reported
                    // as DeviceStatusChangedEvent with status 0 or 1.
                    if (ioType == 807) {
                        if (data.length < 8) {
                            return;
                        }
                        int u32EventType = (data[3] << 24) + (data[2] << 16) + (data[1] << 8) + data[0];
                        int u32Result = (data[7] << 24) + (data[6] << 16) + (data[5] << 8) + data[4];
                        if (IpCamConnection.this.motionDetectState == -1) {
                            DeviceStatusChangedEvent.Builder event = new DeviceStatusChangedEvent.Builder();
                            event.uid = IpCamConnection.this.uid;
                            if (u32Result == 0) {
                                event.status = 0;
                            } else {
                                event.status = 1;
                            }

                            EventBus.getDefault().post(new DeviceStatusChangedEvent(event));
                            return;
                        }

                        // setMotionDetect stored 1 or 0 in motionDetectState. Enabling sends
                        // getMotionSensitivity, which is 100, and disabling sends sensitivity 0.
                        int u32Sensitivity;
                        if (IpCamConnection.this.motionDetectState == 1) {
                            u32Sensitivity = IpCamConnection.this.getMotionSensitivity();
                        } else {
                            u32Sensitivity = 0;
                        }

                        // Products ICO1, ICI1, SC1, HC1 and ICO3 never get 804 here. APHCAM
                        // devices and SC3 always do. Others get it only on channel 0, when the
                        // wanted state differs from the one the camera reports (on when non-zero).
                        if (!getProductName(IpCamConnection.this).equals("ICO1") && !getProductName(IpCamConnection.this).equals("ICI1") && !getProductName(IpCamConnection.this).equals("SC1") && !getProductName(IpCamConnection.this).equals("HC1")) {
                            if (getProductName(IpCamConnection.this).equals("ICO3")) {
                                DebugLog.logRaw("Only work in playback session");
                            } else if (!IpCamConnection.this.deviceName.equals("APHCAM") && !getProductName(IpCamConnection.this).equals("SC3")) {
                                if ((u32Result == 0 ? 0 : 1) != IpCamConnection.this.motionDetectState && avChannel == 0) {
                                    IpCamConnection.this.sendIOCtrl(IpCamConnection.this.camera, this.channel, 804, AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(u32EventType, u32Sensitivity));
                                }
                            } else {
                                IpCamConnection.this.sendIOCtrl(IpCamConnection.this.camera, this.channel, 804, AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(u32EventType, u32Sensitivity));
                            }
                        } else {
                            DebugLog.logRaw("Only work in playback session");
                        }

                        // Back to -1, so the next 807 payload, such as one that follows the
                        // request made by the 805 branch, is only reported.
                        IpCamConnection.this.motionDetectState = -1;
                    } else if (ioType == 805) {
                        // The set was answered; the camera's new state comes back as 807.
                        IpCamConnection.this.requestMotionDetect();
                    } else if (ioType == 817) {
                        // Needs at least 48 bytes. The payload holds two 16-byte ASCII labels,
                        // then an address whose four bytes are joined from byte 35 down to byte
                        // 32.
                        if (data.length < 48) {
                            return;
                        }
                        String firstLabel = "unknow";
                        String secondLabel = "unknow";

                        try {
                            firstLabel = new String(data, 0, 16, "US-ASCII").trim();
                            secondLabel = new String(data, 16, 16, "US-ASCII").trim();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        String ipAddress = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 35, 36)) + "." + ByteUtils.bytesToInt(Arrays.copyOfRange(data, 34, 35)) + "." + ByteUtils.bytesToInt(Arrays.copyOfRange(data, 33, 34)) + "." + ByteUtils.bytesToInt(Arrays.copyOfRange(data, 32, 33));
                        ByteUtils.bytesToInt(Arrays.copyOfRange(data, 36, 40));
                        ByteUtils.bytesToInt(Arrays.copyOfRange(data, 40, 44));
                        ByteUtils.bytesToInt(Arrays.copyOfRange(data, 44, 48));
                        String deviceSummary = ipAddress + "," + firstLabel + "," + secondLabel;
                        // The address and the two labels form sessionId. connecting is cleared
                        // only when that summary changes, while the status event is posted on
                        // every payload.
                        if (IpCamConnection.this.sessionId == null || !IpCamConnection.this.sessionId.equals(deviceSummary)) {
                            IpCamConnection.this.sessionId = deviceSummary;
                            IpCamConnection.this.connecting = false;
                        }

                        EventBus.getDefault().post(new ConnectionStatusEvent(IpCamConnection.this.uid, 0));
                    } else if (ioType == 833) {
                        // The payload starts with a little-endian entry count. Each entry needs 36
                        // bytes: a zero-terminated SSID in 32 bytes, then four single bytes passed
                        // unsigned to WifiApDetail. Parsing stops at the count or when the next 36
                        // bytes would run past the end. A repeated SSID keeps only its first
                        // entry. An access point with status 1 sets the hardware version, the
                        // value readDeviceInfo tests before it calls onReset.
                        int u32Size = AVIOCTRLDEFs.SWifiAp.getTotalSize();
                        if (data.length < 4) {
                            return;
                        }
                        int u32NetworkMask = (data[3] << 24) + (data[2] << 16) + (data[1] << 8) + data[0];
                        byte[] tmpBytes = new byte[32];
                        ArrayList<WifiAp> wifiAps = new ArrayList<>();
                        int index = 4;

                        for (int i = 0; i < u32NetworkMask && index + 36 <= data.length; ++i) {
                            if (index + 36 <= data.length) {
                                System.arraycopy(data, index, tmpBytes, 0, 32);
                                int j = 0;

                                // Find the end of the zero-terminated SSID.
                                while (true) {
                                    // If no terminator appears within 32 bytes the length becomes
                                    // 0, so such an SSID, like one starting with a zero byte, is
                                    // stored as UNKNOWN.
                                    if (j >= 32) {
                                        j = 0;
                                        break;
                                    }

                                    if (tmpBytes[j] == 0) {
                                        break;
                                    }

                                    ++j;
                                }

                                String ssid;
                                try {
                                    ssid = new String(tmpBytes, 0, j, "US-ASCII");
                                    if (ssid.isEmpty()) {
                                        ssid = "UNKNOWN";
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    continue;
                                }

                                boolean exists = false;

                                for (WifiAp wifiAp : wifiAps) {
                                    if (wifiAp.getSsid().equals(ssid)) {

                                        exists = true;
                                        break;
                                    }
                                }

                                if (!exists) {
                                    WifiApDetail wifiAp = new WifiApDetail(ssid, data[index + 32] & 255, data[index + 33] & 255, data[index + 34] & 255, data[index + 35] & 255);
                                    wifiAps.add(wifiAp);
                                    if (wifiAp.getStatus() == 1) {
                                        IpCamConnection.this.setHardwareVersion(ssid);
                                        EventBus.getDefault().post(new ConnectionStatusEvent(IpCamConnection.this.uid, 0));
                                    }
                                }

                                // The step is SWifiAp.getTotalSize(), not the fixed 36 used by the
                                // bounds check.
                                index += u32Size;
                            }
                        }

                        EventBus.getDefault().post(new WifiApListEvent(wifiAps));
                    } else if (ioType == 835) {
                        // Stops the session after 5 seconds on a separate thread, which leaves
                        // this callback free. sendWifiConfig also has its own 15-second watchdog
                        // that stops the session.
                        new Thread(() -> {
                            try {
                                Thread.sleep(5000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            IpCamConnection.this.stopSession();
                        }).start();
                    } else if (ioType == 20482) {
                        // The parsed block replaces deviceTimeInfo, which isTimeSynced,
                        // getTimeZoneInfo and syncTimeZone read. The 800 ms pause runs on the
                        // calling thread before ready is set again, which re-enables
                        // sendStreamDisable; status event 1 is then posted.
                        IpCamConnection.this.deviceTimeInfo = new IpCamConnection.TimeZoneInfo(data);

                        try {
                            new Thread();
                            Thread.sleep(800L);
                            IpCamConnection.this.ready = true;
                            EventBus.getDefault().post(new ConnectionStatusEvent(IpCamConnection.this.uid, 1));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Session-level callbacks only report failures. CONNECTED is left to receiveChannelInfo,
         * so state 1002 and the online flag come from the channel callback.
         */
        @Override
        public void receiveSessionInfo(Camera camera, int state) {

            if (state == Camera.CONNECTION_STATE_CONNECTING) {
                return;
            }

            if (state != Camera.CONNECTION_STATE_CONNECTED) {
                this.handleConnectionState(state);
            }

        }

        @Override
        public void onTwoWayHandShakingStatus(int avChannel, int avID) throws InterruptedException {
        }

        /**
         * Counts the session, connects and polls, then tears down in order. For channel 0 it waits
         * while playback is shown and for the sub-session, then stops the send thread. Both
         * channels then disconnect and clear their session field, so startSession or
         * startSubSession can create a new session later.
         */
        @Override
        public void run() {
            android.os.Process.setThreadPriority(10);
            PKConnection.sessionCount++;
            DebugLog.logPlain(IpCamConnection.this.uid + " ThreadCmdSend going... [" + PKConnection.sessionCount + "]");
            if (!this.stopRequested) {
                if (this.channel == 0) {
                    // The send thread starts before connecting; it idles until the state reaches
                    // 1002.
                    this.startSendThread();
                    IpCamConnection.this.handleFailure(1001, null);
                }

                this.connectLoop();
            }

            if (this.channel == 0) {
                // This wait has no time limit. It ends only when subShowing is cleared, which
                // stopSubShow does.
                while (isSubShowing(IpCamConnection.this)) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                    }
                }
                // Flags the sub-session and waits, for at most about 1 second, for its own run to
                // clear subSession.
                this.waitForSubSessionEnd();
                this.stopSendThread();
            }

            this.disconnectCamera();
            IpCamConnection.this.pendingCommand = null;
            if (this.channel == 0) {
                IpCamConnection.this.mainSession = null;
                // Set directly rather than through handleFailure, so this Stop posts no events.
                // Other states, such as 1003, are kept for the checks below.
                if (IpCamConnection.this.connectionState == 1001 || IpCamConnection.this.connectionState == 1002) {
                    IpCamConnection.this.connectionState = 1006;
                }
            } else {
                IpCamConnection.this.subSession = null;
            }

            if (this.channel == 0) {
                // With a PIN set, an online device reports a disconnect error, and a stop in the
                // Wrong Password state starts the session again. updatePin relies on this: it
                // stops a 1003 session, and the restart here uses the new PIN.
                if (IpCamConnection.this.hasPin()) {
                    if (IpCamConnection.this.online) {
                        EventBus.getDefault().post(new ConnectionErrorEvent(IpCamConnection.this.uid, 2, 1005));
                    } else if (IpCamConnection.this.connectionState == 1003) {
                        IpCamConnection.this.startSession();
                    }
                } else {
                    IpCamConnection.this.online = false;
                }
            }

            --PKConnection.sessionCount;
            EventBus.getDefault().post(new ConnectionLogEvent(IpCamConnection.this.uid, 2));

            DebugLog.logPlain(IpCamConnection.this.uid + " ===ThreadCmdSend exit. [" + PKConnection.sessionCount + "]");
        }

        /**
         * The send thread polls every 100 ms while the queue is empty or the state is not 1002. It
         * then takes one command and sends it as ioType 1824 through sendBytes; responses are read
         * from ioType 1825 by handleData. The loop ends when the owning session's stopRequested is
         * set.
         */
        public final void startSendThread() {
            IpCamConnection.this.sendThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    IpCamConnection.incrementSendThreadCount(IpCamConnection.this);
                    // The count is checked after the increment; any value other than 1 means
                    // another send thread is still counted for this connection, and this is
                    // logged.
                    if (IpCamConnection.getSendThreadCount(IpCamConnection.this) != 1) {
                        DebugLog.logError(IpCamConnection.this.uid + " startSendThread [" + IpCamConnection.getSendThreadCount(IpCamConnection.this) + "]");
                    }

                    IpCamConnection.setThreadRunning(IpCamConnection.this, true);

                    while (!SessionThread.this.stopRequested) {
                        if (getCommandQueue(SessionThread.this.getOuter()).size() == 0 || IpCamConnection.this.getConnectionStatus() != 1002) {
                            try {
                                Thread.sleep(100L);
                                continue;
                            } catch (InterruptedException e) {
                            }
                        }

                        try {
                            String command = (String) getCommandQueue(IpCamConnection.this).take();

                            SessionThread.this.sendBytes(command.getBytes());

                            if (IpCamConnection.this.listener != null) {
                                IpCamConnection.this.listener.onCommandSent(command);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    setThreadRunning(SessionThread.this.getOuter(), false);
                    IpCamConnection.decrementSendThreadCount(IpCamConnection.this);
                    DebugLog.logRaw(IpCamConnection.this.uid + " stopSendThread [" + IpCamConnection.getSendThreadCount(IpCamConnection.this) + "]");
                }
            });
            IpCamConnection.getSendThread(IpCamConnection.this).start();
        }

        /**
         * Sets this session's stopRequested, which the send thread polls. It then waits up to 25 x
         * 40 ms = 1 second for the thread to report that it stopped, interrupts it, which also
         * ends a blocked take, and drops the reference.
         */
        public final void stopSendThread() {
            if (IpCamConnection.getSendThread(IpCamConnection.this) != null) {
                this.stopRequested = true;
                int count = 0;
                while (IpCamConnection.isThreadRunning(IpCamConnection.this)) {
                    try {
                        Thread.sleep(40L);
                    } catch (InterruptedException e) {
                    }
                    ++count;
                    if (count >= 25) {
                        break;
                    }
                }
                IpCamConnection.getSendThread(IpCamConnection.this).interrupt();
                IpCamConnection.setSendThread(IpCamConnection.this, null);
            }
        }

        /**
         * Flags the sub-session and waits up to 25 x 40 ms for its run to clear subSession. It
         * returns after that time even if the sub-session is still running.
         */
        public final void waitForSubSessionEnd() {

            if (IpCamConnection.this.subSession != null) {
                IpCamConnection.this.subSession.stopRequested = true;
                int count = 0;
                while (true) {
                    if (IpCamConnection.this.subSession == null) {
                        break;
                    }
                    try {
                        Thread.sleep(40L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ++count;
                    if (count >= 25) {
                        break;
                    }
                }
            }
        }

        /**
         * Connects once, then loops every second while connectionState is 1003 or lower. The
         * states 999, Init, Connecting, Connected and Wrong Password keep the thread alive, and
         * any state above 1003 ends the loop. A stop request returns at once. Leaving through the
         * state check sets stopRequested, which also ends the send thread.
         */
        public final void connectLoop() {
            this.connect();

            while (IpCamConnection.this.connectionState <= 1003) {
                try {
                    if (this.channel == 0) {
                        // Only channel 0 drains recordQueue. It sends each pending control, in
                        // queue order, as ioType 794 on the main session's channel.
                        while (IpCamConnection.getRecordQueue(IpCamConnection.this).size() > 0) {
                            IpCamConnection.PendingControl pending = (IpCamConnection.PendingControl) IpCamConnection.getRecordQueue(IpCamConnection.this).take();
                            // A control of 16 that follows a control of 1 waits, with no time
                            // limit, until the sub-session has ended before it is sent.
                            if (pending.control == 16 && IpCamConnection.getLastRecordControl(IpCamConnection.this) == 1) {
                                while (IpCamConnection.this.subSession != null) {
                                    Thread.sleep(100L);
                                }
                            }
                            IpCamConnection.setLastRecordControl(IpCamConnection.this, pending.control);

                            try {
                                IpCamConnection.this.sendIOCtrl(IpCamConnection.this.camera,
                                    IpCamConnection.this.mainSession.channel,
                                    794,
                                    AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(IpCamConnection.this.mainSession.channel, pending.control, 0, pending.data));
                            } catch (Exception e) {
                                DebugLog.logError("mAVCamera.sendIOCtrl RECORD_PLAYCONTROL trigger exception, exception = " + e.toString() + ", mCameraChannel = " + IpCamConnection.this.mainSession.channel + ", mControl = " + pending.control);
                            }
                        }
                    }

                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                if (this.stopRequested) {
                    return;
                }
            }
            this.stopRequested = true;

        }

        /**
         * Channel 0 disconnects the whole Camera and clears the shared reference. Another channel
         * disconnects only its own channel and leaves the Camera to the main session. Both remove
         * this session's listeners.
         */
        public void disconnectCamera() {

            if (IpCamConnection.this.camera != null) {
                IpCamConnection.this.camera.stopShow(this.channel);
                if (this.channel == 0) {
                    IpCamConnection.this.camera.disconnect();
                    IpCamConnection.this.camera.unregisterClientIOTCListener(this);
                    IpCamConnection.this.camera.unregisterFrameListener(this);
                    IpCamConnection.this.camera = null;
                } else {
                    IpCamConnection.this.camera.disconnect(this.channel);
                    IpCamConnection.this.camera.unregisterClientIOTCListener(this);
                    IpCamConnection.this.camera.unregisterFrameListener(this);
                }
            }

        }

        /**
         * Carries queued text commands as ioType 1824. Nothing is sent unless the state is 1002.
         */
        public void sendBytes(byte[] data) {
            if (IpCamConnection.this.connectionState != 1002) {
                return;
            }

            IpCamConnection.this.sendIOCtrl(IpCamConnection.this.camera, this.channel, 1824, data);
        }

        final IpCamConnection getOuter() {
            return IpCamConnection.this;
        }

        /**
         * Creates the shared Camera only when none exists and registers this session for state and
         * frame callbacks. An existing Camera is reused without registering this session on it.
         */
        public final void createCamera(Context context) {
            if (IpCamConnection.this.camera == null) {
                IpCamConnection.this.camera = new Camera(context, IpCamConnection.this.uid);
                if (IpCamConnection.this.camera == null) {
                    IpCamConnection.this.handleFailure(1004, "Create Camera Object Fail");
                } else {
                    IpCamConnection.this.camera.registerClientIOTCListener(this);
                    IpCamConnection.this.camera.registerFrameListener(this);
                }

            }
        }
    }

    /**
     * The concrete session used for both the main channel and the sub channel. It reacts to a
     * successful connect and turns command responses into token, extraInfo and pendingCommand.
     */
    public class DevInfoSession extends IpCamConnection.SessionThread {
        public DevInfoSession(int channel) {
            super(channel);
        }

        /**
         * Acts only when a user PIN is set: the main channel posts a connection log event, and a
         * sub channel posts StopRequestEvent with value 16.
         */
        @Override
        public void onSessionEnd() {
            if (IpCamConnection.this.hasPin()) {
                if (this.channel == 0) {
                    EventBus.getDefault().post(new ConnectionLogEvent(IpCamConnection.this.uid, 2));
                } else {
                    EventBus.getDefault().post(new StopRequestEvent(IpCamConnection.this.uid, true, 16));
                }
            }
        }

        /**
         * Uses the text up to the first CRLF as the response. Without a CRLF the data is ignored,
         * and a synchronous sendCommand keeps waiting until it times out. Storing the line in
         * extraInfo and clearing responsePending is what returns it from sendCommand. Without a
         * listener, the second colon-separated field goes to pendingCommand; for example, "A:B:C"
         * gives "B".
         */
        @Override
        public void handleData(byte[] data, int length) {
            String text = new String(data);
            int lineEnd = text.indexOf("\r\n");
            if (lineEnd < 0) {
                return;
            }

            String response = text.substring(0, lineEnd);
            IpCamConnection.this.token = response;
            IpCamConnection.this.extraInfo = response;
            IpCamConnection.setResponsePending(IpCamConnection.this, false);
            DebugLog.logPlain(IpCamConnection.this.uid + " response: " + response);
            if (IpCamConnection.this.listener != null) {
                IpCamConnection.this.listener.onResponse(response);
            } else {
                String[] fields = response.split(":");
                if (fields.length > 1) {
                    IpCamConnection.this.pendingCommand = fields[1];
                }
                EventBus.getDefault().post(new ConnectStageEvent(IpCamConnection.this.uid, 2, "READ DEVINFO", false));
            }

        }
    }

    /**
     * A fixed 136-byte time block. mod sits at 0, a 32-byte server name at 4, a DateTimeInfo at
     * 36, the time zone at 60, enDaylightTime at 64, halfTimeZone at 68, a 60-byte zone name at 72
     * and the time format at 132. Each integer field is 4 bytes, converted through ByteUtils.
     */
    public class TimeZoneInfo {
        public byte[] serverName = new byte[32];
        public byte[] timeZoneName = new byte[60];
        public int mod;
        public IpCamConnection.DateTimeInfo timeInfo;
        /**
         * Stored as the whole-hour offset plus 13, so 13 means UTC+0 and 21 means UTC+8. toString
         * and the log subtract 13.
         */
        public int timeZone;
        public int enDaylightTime;
        public int halfTimeZone;
        public int timeFormat;

        public TimeZoneInfo(byte[] data) {
            // A short payload is zero-padded to 136 bytes, so every field can be read; any missing
            // field is read from zero bytes.
            if (data.length < 136) {
                data = Arrays.copyOf(data, 136);
            }
            this.mod = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 0, 4));
            System.arraycopy(data, 4, this.serverName, 0, this.serverName.length);
            this.timeInfo = new IpCamConnection.DateTimeInfo(Arrays.copyOfRange(data, 36, 60));
            this.timeZone = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 60, 64));
            this.enDaylightTime = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 64, 68));
            this.halfTimeZone = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 68, 72));
            System.arraycopy(data, 72, this.timeZoneName, 0, this.timeZoneName.length);
            this.timeFormat = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 132, 136));
            DebugLog.logPlain("mod: " + this.mod + ", Server: " + new String(this.serverName).trim() + ", TimeZone: " + (this.timeZone - 13) + ", enDaylightTime: " + this.enDaylightTime + ", isHalfTimeZone: " + this.halfTimeZone + ", szTimeZoneString: " + new String(this.timeZoneName).trim() + ", time_formate: " + this.timeFormat);
        }

        /**
         * Rebuilds the same layout. Arrays replaced by the setters are copied at their own length,
         * so a shorter server or zone name leaves the rest of its field zero.
         */
        public byte[] toBytes() {
            byte[] bytes = new byte[136];
            System.arraycopy(ByteUtils.intToBytes(this.mod), 0, bytes, 0, 4);
            System.arraycopy(this.serverName, 0, bytes, 4, this.serverName.length);
            System.arraycopy(this.timeInfo.toBytes(), 0, bytes, 36, 24);
            System.arraycopy(ByteUtils.intToBytes(this.timeZone), 0, bytes, 60, 4);
            System.arraycopy(ByteUtils.intToBytes(this.enDaylightTime), 0, bytes, 64, 4);
            System.arraycopy(ByteUtils.intToBytes(this.halfTimeZone), 0, bytes, 68, 4);
            System.arraycopy(this.timeZoneName, 0, bytes, 72, this.timeZoneName.length);
            System.arraycopy(ByteUtils.intToBytes(this.timeFormat), 0, bytes, 132, 4);
            return bytes;
        }

        /**
         * Gives the device time in its own format, then the zone name and the signed offset. For
         * example, timeZone 21 yields "+8" and timeZone 8 yields "-5".
         */
        @Override
        public String toString() {
            String text = this.timeInfo.formatDate(this.timeFormat) + " ";
            text = text + (new String(this.timeZoneName)).trim() + " ";
            text = text + (this.timeZone - 13 >= 0 ? "+" : "") + (this.timeZone - 13) + " ";
            return text;
        }

        /**
         * mod is set to 1 together with the server name. syncTimeZone calls this setter and
         * setTimeZone before sending the block.
         */
        public void setServerName(String serverName) {
            this.mod = 1;
            this.serverName = serverName.getBytes();
        }

        public void setTimeZone(int timeZone, String timeZoneName) {
            this.timeZone = timeZone;
            this.timeZoneName = timeZoneName.getBytes();
        }
    }

    /**
     * Six 4-byte integers in year, month, day, hour, minute, second order. toBytes writes them
     * back in the same 24-byte layout.
     */
    public class DateTimeInfo {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
        public int second;

        public DateTimeInfo(byte[] data) {
            this.year = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 0, 4));
            this.month = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 4, 8));
            this.day = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 8, 12));
            this.hour = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 12, 16));
            this.minute = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 16, 20));
            this.second = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 20, 24));
        }

        public byte[] toBytes() {
            byte[] bytes = new byte[24];
            System.arraycopy(ByteUtils.intToBytes(this.year), 0, bytes, 0, 4);
            System.arraycopy(ByteUtils.intToBytes(this.month), 0, bytes, 4, 4);
            System.arraycopy(ByteUtils.intToBytes(this.day), 0, bytes, 8, 4);
            System.arraycopy(ByteUtils.intToBytes(this.hour), 0, bytes, 12, 4);
            System.arraycopy(ByteUtils.intToBytes(this.minute), 0, bytes, 16, 4);
            System.arraycopy(ByteUtils.intToBytes(this.second), 0, bytes, 20, 4);
            return bytes;
        }

        @Override
        public String toString() {
            return this.formatDate(0);
        }

        /**
         * Format 1 puts the month first and format 2 the day first. Format 0 and any other value
         * give year/month/day, which is the form isWithinOneMinute parses, so toString is what
         * isTimeSynced compares.
         */
        public String formatDate(int format) {
            String text = "";
            switch (format) {
                case 0:
                default:
                    text = String.format("%04d/%02d/%02d %02d:%02d:%02d", this.year, this.month, this.day, this.hour, this.minute, this.second);
                    break;
                case 1:
                    text = String.format("%02d/%02d/%04d %02d:%02d:%02d", this.month, this.day, this.year, this.hour, this.minute, this.second);
                    break;
                case 2:
                    text = String.format("%02d/%02d/%04d %02d:%02d:%02d", this.day, this.month, this.year, this.hour, this.minute, this.second);
            }

            return text;
        }
    }

    public Camera camera = null;
    /**
     * The current state code. handleFailure names 1000 Init, 1001 Connecting, 1002 Connected, 1003
     * Wrong Password, 1004 Fail, 1005 Disconnected and 1006 Stop; 999, 1007 and 1008 have no name
     * here. run, resetConnection and disconnect also assign it directly.
     */
    public int connectionState = 1000;
    public boolean snapshotRequested;
    public DevInfoSession mainSession = null;
    public DevInfoSession subSession = null;
    public IpCamConnection.TimeZoneInfo deviceTimeInfo = null;
    public Rect videoRect = null;
    /**
     * Starts as the default password, which hasPin treats as no PIN; updatePin replaces it.
     */
    public String password = this.getDefaultPassword();
    /**
     * Set by a synchronous sendCommand and cleared by handleData when a response line arrives.
     */
    public boolean responsePending = false;
    /**
     * -1 while no motion-detection change is pending. setMotionDetect sets it to 1 or 0, and the
     * 807 branch resets it.
     */
    public int motionDetectState = -1;
    public int motionDetectRequest = -1;
    /**
     * -1 until an 883 payload arrives. toggleFlipMode flips bit 0 and toggleRotateMode flips bit
     * 1, so 0 becomes 1 after a flip and 3 after a rotate.
     */
    public int videoMode = -1;
    public boolean softwareDecode = false;
    public boolean mainShowing = false;
    public boolean subShowing = false;
    public int lastRecordControl = -1;
    /**
     * Capped at 100 entries by enqueueRecordCommand and drained by connectLoop on channel 0.
     */
    public LinkedBlockingQueue<IpCamConnection.PendingControl> recordQueue = new LinkedBlockingQueue<>();
    /**
     * True while the send thread's loop runs; stopSendThread waits for it to turn false.
     */
    public volatile boolean threadRunning = false;
    public Thread sendThread = null;
    public LinkedBlockingQueue<String> commandQueue = new LinkedBlockingQueue<>();
    /**
     * Counts live send threads; it is used to log when the count is not 1.
     */
    public int sendThreadCount = 0;
    public String statusMessage = "";
    public String productName;
    /**
     * Cleared by sendStreamDisable and set again by the 20482 branch, so the disable request goes
     * out once until then.
     */
    public boolean ready = true;

    /**
     * deviceName starts as IPCam and is later compared with APHCAM in readDeviceInfo and in the
     * 807 branch.
     */
    public IpCamConnection(ConnectionConfig config, ConnectionListener connectionListener, ConnectionManager manager, String uid) {
        super(config, connectionListener, manager, uid);
        this.deviceName = "IPCam";
    }

    /**
     * Static accessors used by the inner session classes. The setters return the assigned value;
     * the counter methods return the value before the change.
     */
    public static boolean setResponsePending(IpCamConnection connection, boolean pending) {
        return connection.responsePending = pending;
    }

    public static Rect getVideoRect(IpCamConnection connection) {
        return connection.videoRect;
    }

    public static String getProductName(IpCamConnection connection) {
        return connection.productName;
    }

    public static Thread getSendThread(IpCamConnection connection) {
        return connection.sendThread;
    }

    public static int getSendThreadCount(IpCamConnection connection) {
        return connection.sendThreadCount;
    }

    public static int incrementSendThreadCount(IpCamConnection connection) {
        return connection.sendThreadCount++;
    }

    public static int decrementSendThreadCount(IpCamConnection connection) {
        return connection.sendThreadCount--;
    }

    public static boolean isThreadRunning(IpCamConnection connection) {
        return connection.threadRunning;
    }

    public static LinkedBlockingQueue getCommandQueue(IpCamConnection connection) {
        return connection.commandQueue;
    }

    public static LinkedBlockingQueue getRecordQueue(IpCamConnection connection) {
        return connection.recordQueue;
    }

    public static int getLastRecordControl(IpCamConnection connection) {
        return connection.lastRecordControl;
    }

    public static String getPassword(IpCamConnection connection) {
        return connection.password;
    }

    public static boolean isSnapshotRequested(IpCamConnection connection) {
        return connection.snapshotRequested;
    }

    /**
     * Runs on a new thread: it stops the session, waits in 100 ms steps while the state is still
     * 1001 or 1002, then starts the session again. The wait has no time limit and ends when run
     * moves the state to 1006. An interrupt ends the wait without a restart.
     */
    @Override
    public void restartSession() {
        (new Thread(() -> {
            DebugLog.logPlain("restartSess -> " + IpCamConnection.this.uid);
            IpCamConnection.this.stopSession();

            while (IpCamConnection.this.connectionState == 1001 || IpCamConnection.this.connectionState == 1002) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    DebugLog.logError(e.toString());
                    return;
                }
            }

            DebugLog.logPlain("restartSess -> " + IpCamConnection.this.uid + " startSess");
            IpCamConnection.this.startSession();
        })).start();
    }


    /**
     * Unless the device is APHCAM, pendingCommand is seeded with deviceName. With a Camera
     * present, a background thread waits 500 ms, sends device-info request 816 and waits another
     * 500 ms. It calls onReset when the hardware version is "?", then either posts the READ
     * DEVINFO stage when pendingCommand is set or, with a PIN, queues a DeviceInfoCommand. camera
     * is read again after the waits because the session can end meanwhile.
     */
    @Override
    public void readDeviceInfo() {
        if (!deviceName.equals("APHCAM")) {
            pendingCommand = deviceName;
        }

        if (camera != null) {
            new Thread(() -> {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Camera currentCamera = camera;
                if (currentCamera != null) {
                    DevInfoSession session = mainSession;
                    if (session != null) {
                        sendIOCtrl(currentCamera, session.channel, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());

                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (getHardwareVersion() != null && getHardwareVersion().equals("?")) {
                            onReset();

                            try {
                                Thread.sleep(500L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if (camera != null) {
                            if (pendingCommand != null) {
                                EventBus.getDefault().post(new ConnectStageEvent(uid, 2, "READ DEVINFO", false));
                            } else {
                                if (hasPin()) {
                                    queueCommand(new DeviceInfoCommand(environment, "READ DEVINFO"));
                                }

                            }
                        }
                    }
                }
            }).start();
        }

    }

    /**
     * Stops only the sub-session; the main session keeps running.
     */
    @Override
    public void requestStop() {
        if (subSession != null) {
            subSession.stopRequested = true;
        }

    }

    /**
     * Sets the state directly, bypassing handleFailure and its events.
     */
    @Override
    public void resetConnection() {
        connectionState = 1000;
        online = false;
    }

    @Override
    public boolean hasPin() {
        return !password.equals(getDefaultPassword());
    }

    /**
     * Needs a known videoMode, which the 883 branch fills after connect. The local value is
     * flipped before the set request 880 is sent.
     */
    @Override
    public void toggleFlipMode() {
        if (mainSession != null) {
            if (camera != null) {
                if (connectionState == 1002) {
                    if (videoMode != -1) {
                        videoMode ^= 1;
                        sendIOCtrl(camera, mainSession.channel, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(mainSession.channel, (byte) videoMode));
                    }
                }
            }
        }

    }

    @Override
    public String getPinString() {
        return password;
    }

    /**
     * Detaches the monitor, stops listening and showing on the main channel, and clears videoRect
     * so the next frame posts LiveStartedEvent again. Outside state 1002 nothing changes here,
     * although handleFailure clears mainShowing whenever the state becomes anything else.
     */
    @Override
    public void stopMainShow() {
        if (mainShowing) {
            if (mainSession != null) {
                if (camera != null) {
                    if (connectionState == 1002) {
                        if (mainSession.monitor != null) mainSession.monitor.deattachCamera();
                        camera.stopListening(mainSession.channel);
                        camera.stopShow(mainSession.channel);
                        videoRect = null;
                        mainShowing = false;
                    }
                }
            }

        }
    }

    /**
     * Sends ioType 20480 with one zero byte. No further send happens until the 20482 branch sets
     * ready again.
     */
    @Override
    public void sendStreamDisable() {
        if (mainSession != null) {
            if (camera != null) {
                if (connectionState == 1002) {
                    if (ready) {
                        sendIOCtrl(camera, mainSession.channel, 20480, new byte[1]);
                        ready = false;
                    }
                }
            }
        }

    }

    /**
     * Starts the main show without a monitor and polls every 20 ms, with no time limit, until
     * getStatus() is no longer "?". It then stops the show.
     */
    public void stopLiveAndWait() {
        this.startLiveView(null, true);

        do {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (this.getStatus().equals("?"));

        this.stopMainShow();
    }

    /**
     * Requests the motion-detection state with ioType 806 on the main channel; startLiveView and
     * the 805 branch call it.
     */
    public void requestMotionDetect() {
        sendIOCtrl(camera, mainSession.channel, 806, AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(mainSession.channel));
    }

    /**
     * receiveFrameData answers with the next decoded frame and then clears the flag.
     */
    public void requestSnapshot() {
        snapshotRequested = true;
    }

    // >> PKConnection >>
    @Override
    public synchronized void stopSession() {
        // Flags both sessions to stop before the superclass runs its own stop; each thread ends at
        // its next check of stopRequested. It is synchronized with startSession and disconnect.
        EventBus.getDefault().post(new StopRequestEvent(uid, false, 1));
        if (mainSession != null) {
            mainSession.stopRequested = true;
        }

        if (subSession != null) {
            subSession.stopRequested = true;
        }

        super.stopSession();
    }

    /**
     * The state is forced to 1000 after the superclass disconnect, without handleFailure events.
     */
    @Override
    public synchronized void disconnect() {
        super.disconnect();
        connectionState = 1000;
    }
    // << PKConnection <<

    @Override
    public void toggleRotateMode() {
        // Works like toggleFlipMode but flips bit 1 of videoMode.
        if (mainSession != null) {
            if (camera != null) {
                if (connectionState == 1002) {
                    if (videoMode != -1) {
                        videoMode ^= 2;
                        sendIOCtrl(camera, mainSession.channel, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(mainSession.channel, (byte) videoMode));
                    }
                }
            }
        }

    }

    /**
     * Sends Wi-Fi list request 832. readDeviceInfo calls this when the hardware version is still
     * "?", and the 833 branch is where the hardware version is set.
     */
    @Override
    public void onReset() {
        if (mainSession != null) {
            if (camera != null) {
                if (connectionState == 1002) {
                    sendIOCtrl(camera, mainSession.channel, 832, AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
                }
            }
        }

    }

    /**
     * Returns -1 without a main session or outside state 1002; otherwise it returns the Camera's
     * session mode.
     */
    @Override
    public int logSessionInfo() {
        if (mainSession == null) {
            DebugLog.logVerbose("invalid m_threadSession");
            return -1;
        } else {
            return connectionState == 1002 ? camera.getSessionMode() : -1;
        }
    }

    /**
     * Mirrors stopMainShow for the sub-session's channel and also clears the shared videoRect.
     * Clearing subShowing lets the main session's run finish its teardown wait.
     */
    @Override
    public void stopSubShow() {
        if (subShowing) {
            if (mainSession != null) {
                if (camera != null) {
                    if (subSession != null) {
                        if (connectionState == 1002) {
                            if (subSession.monitor != null) subSession.monitor.deattachCamera();
                            camera.stopListening(subSession.channel);
                            camera.stopShow(subSession.channel);
                            videoRect = null;
                            subShowing = false;
                        }
                    }
                }
            }
        }
    }

    public static boolean isSubShowing(IpCamConnection connection) {
        return connection.subShowing;
    }

    public static boolean setThreadRunning(IpCamConnection connection, boolean running) {
        return connection.threadRunning = running;
    }

    public static boolean setSnapshotRequested(IpCamConnection connection, boolean requested) {
        return connection.snapshotRequested = requested;
    }

    /**
     * At most one sub-session exists: a request made while one is running is ignored, and run
     * clears subSession when that session ends.
     */
    public void startSubSession(int channel) {
        if (this.subSession == null) {
            this.subSession = new DevInfoSession(channel);
            this.subSession.start();
        }

    }

    /**
     * Reports synced when no device time is known. Otherwise the phone's local time, formatted
     * like DateTimeInfo.toString, must be within one minute of the device time stored from the
     * last 20482 payload, which is not advanced afterwards.
     */
    @Override
    public boolean isTimeSynced() {
        if (this.deviceTimeInfo == null) {
            return true;
        }
        Date date = new Date();


        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


        DebugLog.logRaw(format.format(date) + " vs " + this.deviceTimeInfo.timeInfo.toString() + "-->" + IpCamConnection.isWithinOneMinute(format.format(date), this.deviceTimeInfo.timeInfo.toString()));
        return IpCamConnection.isWithinOneMinute(format.format(date), this.deviceTimeInfo.timeInfo.toString());
    }

    @Override
    public String getTimeZoneInfo() {
        return this.deviceTimeInfo == null ? "" : this.deviceTimeInfo.toString();
    }

    @Override
    public int getConnectionStatus() {
        return this.connectionState;
    }

    public static Rect setVideoRect(IpCamConnection connection, Rect rect) {
        return connection.videoRect = rect;
    }

    /**
     * The old PIN is wrapped as in connect unless it is the default, and the new PIN is always
     * wrapped. password itself is not changed here; updatePin does that.
     */
    @Override
    public void changePin(String newPassword) {
        if (this.mainSession != null) {
            if (this.camera != null) {
                if (this.connectionState == 1002) {
                    String oldPassword = this.password;
                    if (!oldPassword.equals(this.getDefaultPassword())) {
                        oldPassword = String.format("tu%stk", oldPassword);
                    }

                    this.sendIOCtrl(this.camera, this.mainSession.channel, 818, AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldPassword, String.format("tu%stk", newPassword)));

                }
            }
        }

    }

    public void setSoftwareDecode(boolean enabled) {

        softwareDecode = enabled;
    }

    public static Thread setSendThread(IpCamConnection connection, Thread thread) {
        return connection.sendThread = thread;
    }

    public static int setLastRecordControl(IpCamConnection connection, int control) {
        return connection.lastRecordControl = control;
    }

    /**
     * Starts the superclass online check with argument 2 for each connection in the list.
     */
    public static void setConnectionTypes(List<IpCamConnection> connections) {
        for (IpCamConnection connection : connections) {
            connection.startOnlineCheck(2);
        }
    }

    /**
     * Creates and starts the main session only when none exists, setting Connecting first. A
     * repeated call while one is running only turns state 999 into Connected. It is synchronized
     * with stopSession so the two do not interleave.
     */
    @Override
    public synchronized void startSession() {

        super.startSession();
        if (this.mainSession == null) {
            this.handleFailure(1001, null);
            this.mainSession = new DevInfoSession(0);
            this.mainSession.start();
        } else if (this.connectionState == 999) {
            this.handleFailure(1002, null);
        }

        if (this.connectionState == 1002) {
            EventBus.getDefault().post(new ConnectionLogEvent(this.uid, 2));
        }

    }

    /**
     * A DeviceInfoCommand is sent as its command string and any other message as its toString. The
     * call blocks until a response arrives or about 6 seconds pass.
     */
    @Override
    public String sendCommand(CommandMessage message) {
        return this.sendCommand((message instanceof DeviceInfoCommand ? (Object) message.getCommand() : (Object) message) + "", false);
    }

    /**
     * The main setter of connectionState. It stores the state and statusMessage, sets the detail
     * text, clears the live view for any state but 1002, and posts a ConnectionLogEvent. A repeat
     * of the same state with an equal message, null matching null, is dropped, except for 999,
     * 1002, 1003, 1007 and 1008, which are always processed.
     */
    @Override
    public void handleFailure(int state, String message) {
        boolean sameMessage = false;
        if (this.statusMessage == null && message == null) {
            sameMessage = true;
        } else if (this.statusMessage != null && this.statusMessage.equals(message)) {
            sameMessage = true;
        }

        if (state != 999 && state != 1002 && state != 1003 && state != 1007 && state != 1008) {
            if (this.connectionState == state && sameMessage) {
                return;
            }
        }

        this.connectionState = state;
        this.statusMessage = message;
        String stateName = "";
        switch (state) {
            case 1000:
                stateName = "Init";
                break;
            case 1001:
                setDeviceType("1001");
                setDetail("Connecting");
                stateName = "Connecting";

                break;
            case 1002:
                setDeviceType("1002");
                setDetail("Connected");
                stateName = "Connected";
                break;
            case 1003:
                setDeviceType("1003");
                setDetail("Wrong Password");
                stateName = "Wrong Password";
                // Going offline here sends run's teardown down the restart branch instead of the
                // disconnect report.
                this.online = false;
                break;
            case 1004:
                stateName = "Fail";
                break;
            case 1005:
                // The error event is posted from here each time the state becomes 1005.
                EventBus.getDefault().post(new ConnectionErrorEvent(this.uid, 2, 1005));
                stateName = "Disconnected";
                break;
            case 1006:
                stateName = "Stop";
                this.online = false;
                break;
            default:
                break;
        }

        if (state != 1002) {
            this.videoRect = null;
            this.mainShowing = false;
        }

        if (message != null) {
            DebugLog.logError(this.uid + " " + stateName + " " + message);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String time = format.format(new Date(System.currentTimeMillis()));
        EventBus.getDefault().post(new ConnectionLogEvent(this.uid, 2, this.getClass().getSimpleName(), state, message, time));
    }

    /**
     * A non-empty value becomes the PIN. If the main session is at Wrong Password it is stopped,
     * and run's teardown starts it again with the new PIN. Null or empty input restores the
     * default, which means no PIN, and marks the device offline.
     */
    @Override
    public void updatePin(byte[] passwordBytes) {
        if (passwordBytes != null && passwordBytes.length != 0) {
            this.password = new String(passwordBytes);
            if (this.mainSession != null && this.connectionState == 1003) {
                stopSession();
            }
            return;
        }
        this.password = getDefaultPassword();
        this.online = false;
    }

    /**
     * The asynchronous form: the command is queued for the send thread and nothing is awaited.
     */
    @Override
    public void queueCommand(CommandMessage message) {
        this.sendCommand((message instanceof DeviceInfoCommand ? (Object) message.getCommand() : (Object) message) + "", true);
    }

    /**
     * A synchronous call presets extraInfo to "Fail Response", and that text is returned when no
     * response arrives within 300 polls of 20 ms. An asynchronous call returns null straight after
     * queueing.
     */
    public final String sendCommand(String command, boolean async) {
        if (!async) {
            this.extraInfo = "Fail Response";
            this.responsePending = true;
        }

        try {
            this.commandQueue.put(command);
        } catch (InterruptedException e) {
        }

        if (!async) {
            // Wait up to about 6 seconds for the response.
            for (int i = 0; this.responsePending && i < 300; ++i) {
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return this.extraInfo;
        } else {
            return null;
        }
    }

    /**
     * withoutMonitor allows a null monitor, which stopLiveAndWait uses. A call made while the main
     * show is running only posts a log event when a PIN is set. Starting the show also sends
     * motion-detection request 806.
     */
    public void startLiveView(Monitor monitor, boolean withoutMonitor) {
        if (!withoutMonitor && monitor == null) {
            DebugLog.logInvalidPrecondition();
            return;
        }

        if (this.mainShowing) {
            if (this.hasPin()) {
                EventBus.getDefault().post(new ConnectionLogEvent(this.uid, 2));
            }

        } else {
            if (this.mainSession != null) {
                if (this.camera != null) {
                    if (connectionState == 1002) {
                        mainShowing = true;
                        if (monitor != null) {
                            monitor.attachCamera(this.camera, this.mainSession.channel);
                        }

                        DebugLog.logPlain(uid + ", mRunSoftwareDecode = " + softwareDecode);
                        this.startShow(this.camera, this.mainSession.channel, true, softwareDecode);
                        this.mainSession.monitor = monitor;
                        this.requestMotionDetect();
                    }
                }
            }
        }
    }

    /**
     * Needs a sub-session, which exists only after a 795 payload with value 16 has started one.
     * When playback is already shown, a stop request event is posted instead, and only if a PIN is
     * set.
     */
    public void startPlayback(Activity activity, Monitor monitor) {
        if (subShowing) {
            if (hasPin()) {
                EventBus.getDefault().post(new StopRequestEvent(uid, true, 16));
            }

            return;
        }

        if (mainSession == null) {
            return;
        }
        if (camera == null) {
            return;
        }
        if (subSession == null) {
            return;
        }
        if (connectionState != 1002) {
            return;
        }

        DebugLog.logPlain(uid + ", mRunSoftwareDecode = " + softwareDecode);
        subShowing = true;

        monitor.attachCamera(camera, subSession.channel);
        startShow(camera, subSession.channel, true, softwareDecode);
        subSession.monitor = monitor;
    }

    public void showLive(Activity activity, Monitor monitor) {
        startLiveView(monitor, false);
    }

    /**
     * productName decides, in the 807 branch, whether the motion-detection set request is sent.
     */
    @Override
    public void onEvent(EventHandler product) {
        if (product == null) {
            DebugLog.logInvalidPrecondition();
        } else {
            this.productName = product.getProductName();
        }
    }

    /**
     * Synchronized, so sends from the callback, send, record and helper threads reach the Camera
     * one at a time. A ConcurrentModificationException from the library is logged and that request
     * is dropped.
     */
    public synchronized void sendIOCtrl(Camera camera, int channel, int ioType, byte[] data) {
        if (camera == null) {
            DebugLog.logInvalidPrecondition();
        } else {
            try {
                camera.sendIOCtrl(channel, ioType, data);
            } catch (ConcurrentModificationException e) {
                DebugLog.logError(e.toString());
            }

        }
    }

    public synchronized void startShow(Camera camera, int channel, boolean avNoClearBuf, boolean softwareDecode) {
        if (camera == null) {
            DebugLog.logInvalidPrecondition();
        } else {
            camera.startShow(channel, avNoClearBuf, softwareDecode);
        }
    }

    /**
     * Stores the wanted state and requests the current one with 806. The 807 branch compares the
     * reported state with the stored one, sends set request 804 where the product rules allow it,
     * and clears the stored state.
     */
    @Override
    public void setMotionDetect(boolean enabled) {
        if (this.mainSession != null) {
            if (this.camera != null) {
                if (this.connectionState == 1002) {
                    if (enabled) {
                        this.motionDetectState = 1;
                    } else {
                        this.motionDetectState = 0;
                    }

                    sendIOCtrl(this.camera, this.mainSession.channel, 806, AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(mainSession.channel));
                }
            }
        }
    }

    /**
     * Needs deviceTimeInfo from a 20482 payload. The zone index is the current offset in whole
     * hours plus 13: UTC+8 gives 28800000 / 3600000 + 13 = 21, UTC-5 gives 8, and UTC+5:30
     * truncates to 5 and gives 18. The stored time fields are sent back unchanged.
     */
    @Override
    public void syncTimeZone() {
        if (this.mainSession != null) {
            if (this.camera != null) {
                if (this.connectionState == 1002) {
                    if (this.deviceTimeInfo != null) {
                        TimeZone timeZone = Calendar.getInstance().getTimeZone();
                        int zoneIndex = timeZone.getOffset((new Date()).getTime()) / 3600000 + 13;
                        this.deviceTimeInfo.setTimeZone(zoneIndex, timeZone.getID());
                        this.deviceTimeInfo.setServerName("time.windows.com");
                        sendIOCtrl(camera, mainSession.channel, 20481, deviceTimeInfo.toBytes());
                    }
                }
            }
        }
    }

    @Override
    public boolean isWifiSettingSupported() {
        return true;
    }

    /**
     * Only a WifiApDetail carries the password, mode and encryption type sent with 834. A watchdog
     * thread then polls for up to 150 x 100 ms = 15 seconds; it returns early once the state
     * leaves 1002, and otherwise stops the session.
     */
    @Override
    public void sendWifiConfig(WifiAp wifiAp) {
        if (this.mainSession != null) {
            if (this.camera != null) {
                if (this.connectionState == 1002) {
                    if (!(wifiAp instanceof WifiApDetail)) {
                        DebugLog.logInvalidPrecondition();
                        return;
                    }

                    WifiApDetail detail = (WifiApDetail) wifiAp;
                    DebugLog.logPlain("ssid: " + detail.getSsid() + ", mode: " + detail.getMode() + ", enctype: " + (int) (byte) detail.getEncType());
                    sendIOCtrl(this.camera, this.mainSession.channel, 834, AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(detail.getSsid().getBytes(), detail.getPassword().getBytes(), (byte) detail.getMode(), (byte) detail.getEncType()));
                    (new Thread(() -> {
                        for (int i = 0; i < 150; ++i) {
                            if (IpCamConnection.this.connectionState != 1002) {
                                return;
                            }

                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        DebugLog.logVerbose("stopSess by setWifi disconnect timeout");
                        IpCamConnection.this.stopSession();
                    })).start();
                }
            }
        }
    }

    /**
     * Both strings must match yyyy/MM/dd HH:mm:ss, and the range is inclusive both ways. On the
     * same day, 10:00:00 against 10:01:00 is true and against 10:01:01 is false. A string that
     * cannot be parsed gives false.
     */
    public static boolean isWithinOneMinute(String time1, String time2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        try {
            Date date1 = sdf.parse(time1);
            Date date2 = sdf.parse(time2);

            long upper = date1.getTime() + 60000L;
            long lower = date1.getTime() - 60000L;

            return upper >= date2.getTime() && date2.getTime() >= lower;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends list request 792 with the given start and end times and two zero bytes; event lists
     * are parsed by the 793 branch of receiveIOCtrlData.
     */
    @Override
    public void requestEventList(long starttime, long endtime) {
        if (mainSession != null) {
            if (camera != null) {
                if (connectionState == 1002) {
                    this.sendIOCtrl(camera, mainSession.channel, 792, AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseConent(this.mainSession.channel, starttime, endtime, (byte) 0, (byte) 0));
                }
            }
        }

    }

    /**
     * Compared by hasPin and connect: a password equal to it counts as no PIN and is sent without
     * wrapping.
     */
    public String getDefaultPassword() {
        return "cj/6ej0454s/6";
    }

    /**
     * The sensitivity sent when motion detection is switched on.
     */
    public int getMotionSensitivity() {
        return 100;
    }

    /**
     * A null entry sends 8 zero bytes as its time. Returns true only when connected with a main
     * session and a Camera and the queue holds fewer than 100 controls. The channel-0 connectLoop
     * sends the control within about a second as ioType 794.
     */
    public boolean enqueueRecordCommand(EventRecord entry, int control) {
        byte[] data;
        if (entry == null) {
            data = new byte[8];
        } else {
            data = entry.data;
        }

        if (mainSession == null) {
            return false;
        } else if (camera == null) {
            return false;
        } else if (connectionState != 1002) {
            return false;
        }

        try {
            if (this.recordQueue.size() < 100) {
                this.recordQueue.put(new PendingControl(data, control));
                return true;
            }
        } catch (InterruptedException e) {
        }
        return false;
    }
}
