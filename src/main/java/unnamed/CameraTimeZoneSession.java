/*
 * Exchanges time zone, device time and motion-detection settings with a camera over IO control
 * messages. Outgoing requests are small classes that turn themselves into bytes through ByteUtils
 * and go out through sendIOCtrl on mainSession's channel. Replies arrive in
 * IoCtrlListener.receiveIOCtrlData, which parses them, updates the shared fields (timezoneStr,
 * timezoneDiff, timeStr, ready, motionDetectState) and posts EventBus events. Most senders act
 * only when mainSession and camera are set and connectionState is 1002. Several also clear ready,
 * which a later reply sets back to true.
 */
package unnamed;

import android.graphics.RectF;

import com.tutk.IOTC.Camera;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.greenrobot.eventbus.EventBus;

public class CameraTimeZoneSession extends IpCamConnection
{
    /**
     * Device time formatted in the camera's zone, set only by reply 1114. It stays null until
     * then.
     */
    public String timeStr = null;
    /**
     * Zone name read from reply 929. Null means it is not known yet. resetConnection and reply 945
     * set it back to null.
     */
    public String timezoneStr = null;
    /**
     * Third int of reply 929, passed to TimeUtils.timeZoneFromOffset when reply 1114 is formatted.
     */
    public int timezoneDiff;

    public CameraTimeZoneSession(ConnectionConfig cameraConfig, ConnectionListener mCameraConnectionManager, ConnectionManager presenter, String uid)
    {
        super(cameraConfig, mCameraConnectionManager, presenter, uid);
    }


    /**
     * Works in two steps across calls: while timezoneStr is null it requests the zone with 928.
     * Once reply 929 has filled it in, the next call sends 1113 with the channel, which is
     * answered by 1114 carrying the device time.
     */
    @Override
    public void sendStreamDisable()
    {
        if (mainSession == null)
            return;

        if (camera == null)
            return;


        if (connectionState != 1002)
            return;

        if (ready == false)
            return;


        if (timezoneStr == null)
            sendIOCtrl(camera, mainSession.channel, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
        else
            sendIOCtrl(camera, mainSession.channel, 1113, new ChannelRequest(mainSession.channel).toBytes());

        // ready stays false until one of the reply cases 929, 945 or 1114 sets it back and posts
        // ConnectionStatusEvent.
        ready = false;
    }


    @Override
    public boolean isTimeSynced()
    {
        // With no device time received yet, the session counts as synced.
        if (timeStr == null) return true;

        Date d = new Date();
        // Uses the same pattern as the 1114 handler so both strings share one layout for
        // isWithinOneMinute. This side uses the phone's default zone.
        SimpleDateFormat simpleDafeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String dateNowStr = simpleDafeFormat.format(d);
        DebugLog.debug(dateNowStr + " vs " + timeStr + "-->" + isWithinOneMinute(dateNowStr, timeStr));
        return isWithinOneMinute(dateNowStr, timeStr);
    }

    @Override
    public String getTimeZoneInfo()
    {
        // Returns an empty string rather than null.
        return timeStr == null ? "" : timeStr;
    }

    @Override
    public void resetConnection()
    {
        super.resetConnection();
        // Forgetting the zone name makes the next sendStreamDisable request it again with 928.
        timezoneStr = null;
    }

    @Override
    public void syncTimeZone()
    {
        if (mainSession == null)
            return;

        if (camera == null)
            return;


        if (connectionState != 1002)
            return;

        // UTC offset of the current instant in minutes, daylight saving included. For example,
        // UTC+5:30 gives 330.
        int offSet = Calendar.getInstance().getTimeZone().getOffset(new Date().getTime()) / (1000 * 60);
        int timezone = offSet / 60;
        int minutes = Math.abs(offSet % 60);
        // 330 gives hours 5 and minutes 30, so "GMT+5:30". -570 gives -9 and abs(-570 % 60) = 30,
        // so "GMT-9:30". 60 gives "GMT+1". Minutes under 10 are padded, so 5 becomes ":05". An
        // offset of 0 takes the "-" branch, because the sign test is strictly greater than zero.
        String timezoneStr = "GMT" + (offSet > 0 ? "+" : "-") + Math.abs(timezone) + (minutes != 0 ? (minutes < 10 ? ":0" : ":") + minutes : "");

        // 12 header bytes plus the name, the same layout that reply 929 is read with, where the
        // name starts at byte 12.
        int size = 12 + timezoneStr.length();
        DebugLog.debug("size: " + size + ", timezoneStr: " + timezoneStr + ", offsetFromUtc: " + offSet);

        // The acknowledgement 945 clears timezoneStr, so the zone is read back afterwards.
        sendIOCtrl(camera, mainSession.channel, 944,
                AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent(size, 1, offSet, timezoneStr.getBytes()));
        ready = false;
    }

    @Override
    public synchronized void startSession()
    {
        // The listener is created and started only once. handleFailure(1001, null) is called
        // first, before the base session start runs.
        if (mainSession == null)
        {
            handleFailure(1001, null);
            mainSession = new IoCtrlListener(0);
            ((IoCtrlListener) mainSession).start();
        }
        super.startSession();
    }


    @Override
    public void setMotionDetect(boolean needReturnData)
    {
        if (mainSession == null) return;


        if (camera == null)
            return;

        if (connectionState != 1002)
            return;


        // Turning on sends the configured sensitivity and turning off sends 0. motionDetectRequest
        // records the requested state so reply 805 can adopt it if the result succeeds.
        int enable = 0;
        if (needReturnData)
        {
            motionDetectRequest = 1;
            enable = getMotionSensitivity();
        } else
        {
            enable = 0;
            motionDetectRequest = 0;
        }
        sendIOCtrl(camera, mainSession.channel, 804, new MotionSwitchRequest(mainSession.channel, enable).toBytes());

    }



    @Override
    public void requestMotionDetect()
    {
        // The reply, 807, carries the on/off state in its second int.
        sendIOCtrl(camera, mainSession.channel, 806, new IdPaddedRequest(mainSession.channel).toBytes());
    }


    /**
     * 请求移动侦测区域
     */
    public void requestMotionRegions()
    {
        if (mainSession == null) return;
        if (camera == null) return;
        if (connectionState != 1002) return;

        // Answered by 1130, which is parsed into four region slots.
        sendIOCtrl(camera, mainSession.channel, 1129, new IntRequest(mainSession.channel).toBytes());
    }


    /**
     * 修改移动侦测区域
     */
    public void setMotionRegions(List<MotionRegion> regionList)
    {
        if (mainSession == null) return;
        if (camera == null) return;
        if (connectionState != 1002) return;

        // Regions are converted against a 1280x720 frame and the current videoMode, so mirroring
        // flags are applied before sending. The outcome arrives as 1132.
        sendIOCtrl(camera, mainSession.channel, 1131, new MotionRegionListRequest(regionList, videoMode, 1280, 720).toBytes());
    }

    /**
     * Dispatches replies by message type, and any type not handled here goes to DevInfoSession.
     */
    public class IoCtrlListener extends IpCamConnection.DevInfoSession
    {
        public IoCtrlListener(int channel)
        {
            super(channel);
        }

        @Override
        public void receiveIOCtrlData(Camera camera, int channel, int avIOCtrlMsgType, byte[] data)
        {
            switch (avIOCtrlMsgType)
            {
                case 929:
                {
                    // Anything shorter than the three 4-byte header ints is ignored.
                    if (data == null || data.length < 12)
                        break;

                    int length = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 0, 4));
                    int isSupportTimezone = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 4, 8));
                    timezoneDiff = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 8, 12));

                    // The name length is bounded by both the declared length and the bytes
                    // present. Length 20 with 16 bytes of data gives 4, and a length under 12
                    // gives 0.
                    int timezoneLength = Math.max(0, Math.min(length, data.length) - 12);
                    byte[] timezone = new byte[timezoneLength];
                    System.arraycopy(data, 12, timezone, 0, timezone.length);

                    // Scans for the first NUL byte, which marks the end of the name.
                    int pos = 0;
                    for(pos = 0; pos < timezone.length; pos++)
                    {
                        if (timezone[pos] == 0x00)
                            break;
                    }
                    // 没有结束符时按空字符串处理
                    if (pos == timezone.length)
                        pos = 0;
                    try
                    {
                       String timezoneStr = new String(timezone, 0, pos, "US-ASCII");
                       // The net effect is always to store the parsed name.
                       if (CameraTimeZoneSession.this.timezoneStr == null || (!CameraTimeZoneSession.this.timezoneStr.equals(timezoneStr)))
                            CameraTimeZoneSession.this.timezoneStr = timezoneStr;

                        // ready comes back and a ConnectionStatusEvent is posted so listeners know
                        // the zone is now available.
                        ready = true;
                        EventBus.getDefault().post(new ConnectionStatusEvent(uid, 1));
                        DebugLog.debug("mTimezoneStr: " + CameraTimeZoneSession.this.timezoneStr + ", isSupportTimezone: " + isSupportTimezone + ", mTimezoneDiff: " + timezoneDiff + ", size: " + length);
                    } catch (UnsupportedEncodingException e) {
                        // US-ASCII is a charset every Java platform must support. If decoding
                        // still fails, the zone is cleared and ready stays false.
                        CameraTimeZoneSession.this.timezoneStr = null;
                    }
                }
                break;

                case 945:
                    // After the camera acknowledges a new zone, the stored name is dropped so it
                    // is read back with 928.
                    timezoneStr = null;
                    ready = true;
                    EventBus.getDefault().post(new ConnectionStatusEvent(uid, 1));
                    break;

                case 1114:
                    // The first 8 bytes are a little-endian count of seconds since the epoch,
                    // multiplied by 1000 for Date. Fewer than 8 bytes throw
                    // BufferUnderflowException.
                    ByteBuffer byteBuffer = ByteBuffer.wrap(data);
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    long timestamp = byteBuffer.getLong();
                    Date time = new Date(timestamp * 1000);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

                    // timeStr changes only once the zone is known; otherwise the previous value is
                    // kept.
                    if (timezoneStr != null)
                    {
                        TimeZone tempTZ = TimeUtils.timeZoneFromOffset(timezoneDiff);
                        // If the offset does not map to a zone, readiness is still restored and
                        // the event posted, but timeStr is left as it was.
                        if (tempTZ == null)
                        {
                            DebugLog.error();
                            ready = true;
                            EventBus.getDefault().post(new ConnectionStatusEvent(uid, 1));
                            return;
                        }

                        // Formats the device instant through TimeUtils.formatBackendDate, given
                        // the phone's default zone and the camera's zone.
                        timeStr = TimeUtils.formatBackendDate(time, formatter, TimeZone.getDefault(), tempTZ);
                        DebugLog.debug("mTimeStr: " + timeStr + ", mTimezoneStr: " + timezoneStr);
                    }

                    try
                    {
                        // Thread.sleep is static, so this pauses the receiving thread for 800 ms
                        // before posting. If that thread is interrupted, no event is posted,
                        // although ready is already true.
                        ready = true;
                        Thread t = new Thread();
                        t.sleep(800);
                        EventBus.getDefault().post(new ConnectionStatusEvent(uid, 1));
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    break;


                case 807:
                    TwoIntPayload detect = new TwoIntPayload(data);
                    // A second int of 0 means off, and any other value means on.
                    if ((detect.getSecond()) == 0)
                        motionDetectState = 0;
                    else
                        motionDetectState = 1;

                    EventBus.getDefault().post(new DeviceStatusChangedEvent(new DeviceStatusChangedEvent.Builder(uid, motionDetectState)));
                    break;

                case 805:
                    ResultResponse response = new ResultResponse(data);
                    // The requested state is adopted only when the result is 0. Otherwise the
                    // previous state is posted again.
                    if (response.isSuccess())
                        motionDetectState = motionDetectRequest;

                    EventBus.getDefault().post(new DeviceStatusChangedEvent(new DeviceStatusChangedEvent.Builder(uid, motionDetectState)));
                    break;


                case 1132:
                    try
                    {
                        // Parsing errors, such as data shorter than 4 bytes, are logged and no
                        // event is posted.
                        EventBus.getDefault().post(new SetMotionRegionStatusEvent(uid, new StatusResponse(data).isSuccess()));
                    } catch (Exception e)
                    {
                        DebugLog.error(e.toString());
                    }
                    break;

                // 移动侦测区域的响应
                case 1130:
                    try
                    {
                        // Reads four 24-byte entries, 96 bytes in total.
                        MotionRegionResponse regionResponse = new MotionRegionResponse(data, videoMode, 1280, 720);
                        List<MotionRegion> regions = regionResponse.toMotionRegions();
                        EventBus.getDefault().post(new PrivacyMaskListEvent(uid, regions));
                    } catch (Exception e)
                    {
                        DebugLog.error(e.toString());
                    }
                    break;


                default:
                    super.receiveIOCtrlData(camera, channel, avIOCtrlMsgType, data);
            }
        }
    }


    /**
     * Decodes a reply whose first int is a result code, where 0 means success.
     */
    public static class ResultResponse
    {
        public int result;

        public ResultResponse(byte[] data)
        {
            result = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 0, 4));
            Arrays.copyOfRange(data, 4, 8);
        }

        public boolean isSuccess()
        {
            return result == 0;
        }
    }

    /**
     * Two ints taken from bytes 0 to 3 and 4 to 7 of the payload.
     */
    public static class TwoIntPayload
    {
        public int first;
        public int second;

        public TwoIntPayload(int first, int second)
        {
            this.first = first;
            this.second = second;
        }

        public TwoIntPayload(byte[] data)
        {
            first = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 0, 4));
            second = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 4, 8));
        }

        public int getSecond()
        {
            return second;
        }
    }

    /**
     * Serialises the id followed by four zero bytes.
     */
    public static class IdPaddedRequest
    {
        public int id;
        public byte[] padding;

        public IdPaddedRequest(int id)
        {
            this.id = id;
            padding = new byte[4];
        }

        public byte[] toBytes()
        {
            List<byte[]> bytesList = new ArrayList<byte[]>();
            bytesList.add(ByteUtils.intToBytes(id));
            bytesList.add(padding);
            return ByteUtils.concat(bytesList);
        }
    }

    /**
     * Same two-int layout as TwoIntPayload, here the channel and the enable value.
     */
    public static class MotionSwitchRequest extends TwoIntPayload
    {
        public MotionSwitchRequest(int id, int enabled)
        {
            super(id, enabled);
        }

        public byte[] toBytes()
        {
            List<byte[]> bytesList = new ArrayList<byte[]>();
            bytesList.add(ByteUtils.intToBytes(first));
            bytesList.add(ByteUtils.intToBytes(second));
            return ByteUtils.concat(bytesList);
        }
    }

    public static class MotionRegion
    {
        public int color;
        public RectF region;

        public MotionRegion(int color, RectF region)
        {
            // Forces full alpha, so 0x12345678 becomes 0xff345678. setColor stores its argument
            // unchanged.
            this.color = color & 0x00ffffff | 0xff000000;
            this.region = region;
        }

        public int getColor()
        {
            return color;
        }

        public RectF getRegion()
        {
            return region;
        }

        public void setColor(int color)
        {
            this.color = color;
        }

        public void setRegion(RectF region)
        {
            this.region = region;
        }
    }

    /**
     * Only the first 4 bytes are read, and 0 means success.
     */
    public static class StatusResponse
    {
        public int status;

        public StatusResponse(byte[] data) {
            status = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 0, 4));
        }

        public boolean isSuccess() {
            return status == 0;
        }
    }

    public static class IntRequest
    {
        public int value;

        public IntRequest(int value)
        {
            this.value = value;
        }

        public byte[] toBytes()
        {
            return ByteUtils.intToBytes(value);
        }
    }

    public static class ChannelRequest
    {
        public int channel;

        public ChannelRequest(int channel)
        {
            this.channel = channel;
        }

        public byte[] toBytes()
        {
            return ByteUtils.intToBytes(channel);
        }
    }

    /**
     * 移动侦测区域的返回结果
     */
    public static class MotionRegionResponse
    {

        /**
         * Always four slots, matching the four entries in the reply.
         */
        public MotionDetectionConfig[] regions = new MotionDetectionConfig[4];

        public MotionRegionResponse(byte[] data, int media, int width, int height)
        {
            int height1;
            for (int i = 0; i < 4; i++)
            {
                // Entry i starts at i * 24, so slot 2 covers bytes 48 to 71. Bytes missing at the
                // end of a partial entry read as zero.
                height1 = i * 24;
                regions[i] = new MotionDetectionConfig(Arrays.copyOfRange(data, height1, height1 + 24), media, width, height);
            }
        }

        public List<MotionRegion> toMotionRegions()
        {
            List<MotionRegion> list = new ArrayList<MotionRegion>();
            for (MotionDetectionConfig region : regions)
            {
                // Disabled slots become null, so list positions stay aligned with the camera's
                // four slots.
                if (region != null && region.isEnabled())
                    list.add(new MotionRegion(region.color, new RectF(region.x, region.y, region.x + region.width, region.y + region.height)));
                else
                    list.add(null);
            }
            return list;
        }

    }

    /**
     * 设置移动侦测区域的请求
     */
    public static class MotionRegionListRequest
    {
        public List<MotionDetectionConfig> regions;

        public MotionRegionListRequest(List<MotionRegion> regions, int mediaType, int cameraWidth, int cameraHeight)
        {
            List<MotionDetectionConfig> configList = new ArrayList<MotionDetectionConfig>();
            for (MotionRegion region : regions)
            {
                // RectF edges become x, y, width and height, cut to int, with enabled set to 1. A
                // null entry keeps its position as a null placeholder.
                if (region != null)
                    configList.add(new MotionDetectionConfig((int) region.getRegion().left, (int) region.getRegion().top, (int) (region.getRegion().right - region.getRegion().left),
                            (int) (region.getRegion().bottom - region.getRegion().top), region.getColor(), 1, mediaType, cameraWidth, cameraHeight));
                else
                    configList.add(null);
            }
            this.regions = configList;
        }

        public byte[] toBytes()
        {
            List<byte[]> bytesList = new ArrayList<byte[]>();
            // At most four entries are written. Null entries and any missing slots up to four are
            // written as 24 zero bytes, so slot order is kept.
            int count = Math.min(regions.size(), 4);
            for (int i = 0; i < count; i++)
            {
                MotionDetectionConfig config = regions.get(i);
                if (config != null)
                    bytesList.add(config.toBytes());
                else
                    bytesList.add(new byte[24]);
            }
            for (; count < 4; count++)
                bytesList.add(new byte[24]);
            return ByteUtils.concat(bytesList);
        }
    }


    /**
     * 移动侦测区域配置对象
     */
    public static class MotionDetectionConfig
    {
        /**
         * Wire order is x, y, width, height, color, enabled.
         */
        public int x;
        public int y;
        public int width;
        public int height;
        public int color;
        public int enabled;

        public byte[] toBytes()
        {
            List<byte[]> bytesList = new ArrayList<byte[]>();
            bytesList.add(ByteUtils.intToBytes(x));
            bytesList.add(ByteUtils.intToBytes(y));
            bytesList.add(ByteUtils.intToBytes(width));
            bytesList.add(ByteUtils.intToBytes(height));
            bytesList.add(ByteUtils.intToBytes(color));
            bytesList.add(ByteUtils.intToBytes(enabled));
            return ByteUtils.concat(bytesList);
        }

        public MotionDetectionConfig(byte[] data, int media, int width, int height)
        {
            x = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 0, 4));
            y = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 4, 8));
            this.width = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 8, 12));
            this.height = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 12, 16));
            color = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 16, 20));
            enabled = ByteUtils.bytesToInt(Arrays.copyOfRange(data, 20, 24));

            // Only the origin is mirrored; width and height are used as received.
            x = adjustX(x, this.width, media, width);
            y = adjustY(y, this.height, media, height);
        }

        public MotionDetectionConfig(int x, int y, int width, int height, int color, int enabled, int mediaType, int cameraWidth, int cameraHeight)
        {
            this.x = adjustX(x, width, mediaType, cameraWidth);
            this.y = adjustY(y, height, mediaType, cameraHeight);
            this.width = width;
            this.height = height;
            // The alpha byte is dropped before sending, and MotionRegion's constructor adds full
            // alpha back on read.
            this.color = color & (0xffffff);
            this.enabled = enabled;
        }

        public boolean isEnabled()
        {
            return enabled == 1;
        }

        /**
         *
         * @param x     移动侦测区域最左边的x坐标
         * @param width     移动侦测区域的宽度
         * @param media     视频模式标志位
         * @param cameraWidth  摄像头的视频宽
         */
        public static int adjustX(int x, int width, int media, int cameraWidth)
        {
            // A negative mode disables both flips.
            if (media < 0) return x;

            // Flag 2 mirrors horizontally. With a width of 1280, x = 100 and width 200 give 980,
            // and negative results are clamped to 0. Mirroring twice restores the value, so the
            // same method serves both reading and writing.
            if (BitFlagUtil.hasFlag(media, 2))
            {
                x = cameraWidth - x - width;

                if (x < 0)
                    x = 0;
            }
            return x;
        }

        public static int adjustY(int y, int height, int media, int cameraHeight)
        {
            if (media < 0) return y;

            // Flag 1 mirrors vertically. With a height of 720, y = 50 and height 100 give 570.
            if (BitFlagUtil.hasFlag(media, 1))
            {
                y = cameraHeight - y - height;
                if (y < 0)
                    y = 0;
            }
            return y;
        }
    }

}
