/*
 * Builds each IO-control request as a fixed-size little-endian byte array, with text fields cut or
 * zero-padded to their width by fixed(), so any unused tail stays zero. STimeDay converts between
 * epoch milliseconds and its 8-byte year, month, day, weekday, hour, minute, second record in UTC,
 * storing month as 1-12 and weekday as 0-6 from Sunday. ListEventReq and PlayRecord embed such
 * records.
 */
package com.tutk.avioctrldefine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Stand-in for TUTK's AVIOCTRLDEFs (the IO-control message layouts of the TUTK AV SDK, not
 * served): the request builders and the time record the app uses. All integers are little
 * endian, as the camera firmware reads them.
 */
public class AVIOCTRLDEFs {

    public static final int IOTYPE_USER_IPCAM_START = 0x01FF;
    public static final int IOTYPE_USER_IPCAM_STOP = 0x02FF;

    static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static byte[] fixed(byte[] text, int size) {
        byte[] out = new byte[size];
        System.arraycopy(text, 0, out, 0, Math.min(text.length, size));
        return out;
    }

    /**
     * A wall-clock time of 8 bytes: year (2), month, day, weekday, hour, minute, second, read and
     * written in UTC.
     */
    public static class STimeDay {
        public short year;
        public byte month;
        public byte day;
        public byte wday;
        public byte hour;
        public byte minute;
        public byte second;

        public STimeDay(byte[] data) {
            ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            year = in.getShort();
            month = in.get();
            day = in.get();
            wday = in.get();
            hour = in.get();
            minute = in.get();
            second = in.get();
        }

        public long getTimeInMillis() {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.clear();
            calendar.set(year, month - 1, day, hour, minute, second);
            return calendar.getTimeInMillis();
        }

        public static byte[] parseContent(long millis) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(millis);
            ByteBuffer out = buffer(8);
            out.putShort((short) calendar.get(Calendar.YEAR));
            out.put((byte) (calendar.get(Calendar.MONTH) + 1));
            out.put((byte) calendar.get(Calendar.DAY_OF_MONTH));
            out.put((byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1));
            out.put((byte) calendar.get(Calendar.HOUR_OF_DAY));
            out.put((byte) calendar.get(Calendar.MINUTE));
            out.put((byte) calendar.get(Calendar.SECOND));
            return out.array();
        }
    }

    public static class SMsgAVIoctrlGetMotionDetectReq {
        public static byte[] parseContent(int channel) {
            return buffer(8).putInt(channel).array();
        }
    }

    public static class SMsgAVIoctrlSetMotionDetectReq {
        public static byte[] parseContent(int channel, int sensitivity) {
            return buffer(8).putInt(channel).putInt(sensitivity).array();
        }
    }

    public static class SMsgAVIoctrlGetVideoModeReq {
        public static byte[] parseContent(int channel) {
            return buffer(8).putInt(channel).array();
        }
    }

    public static class SMsgAVIoctrlSetVideoModeReq {
        public static byte[] parseContent(int channel, byte mode) {
            return buffer(8).putInt(channel).put(mode).array();
        }
    }

    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlListWifiApReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /**
     * One Wi-Fi record of a list reply: SSID (32), mode, encryption, signal, status.
     */
    public static class SWifiAp {
        public static int getTotalSize() {
            return 36;
        }
    }

    public static class SMsgAVIoctrlSetWifiReq {
        public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte encType) {
            return buffer(68).put(fixed(ssid, 32)).put(fixed(password, 32)).put(mode).put(encType).array();
        }
    }

    public static class SMsgAVIoctrlSetPasswdReq {
        public static byte[] parseContent(String oldPassword, String newPassword) {
            return buffer(64).put(fixed(oldPassword.getBytes(), 32)).put(fixed(newPassword.getBytes(), 32)).array();
        }
    }

    public static class SMsgAVIoctrlListEventReq {
        public static byte[] parseConent(int channel, long startTime, long endTime, byte event, byte status) {
            return buffer(24).putInt(channel).put(STimeDay.parseContent(startTime)).put(STimeDay.parseContent(endTime))
                    .put(event).put(status).array();
        }
    }

    /**
     * channel, command (16 start, 1 stop, 0 pause, 7 end), parameter, the event time (8), reserved.
     */
    public static class SMsgAVIoctrlPlayRecord {
        public static byte[] parseContent(int channel, int command, int param, byte[] time) {
            return buffer(24).putInt(channel).putInt(command).putInt(param).put(fixed(time, 8)).array();
        }
    }

    public static class SMsgAVIoctrlSetRecordReq {
        public static byte[] parseContent(int channel, int recordType) {
            return buffer(12).putInt(channel).putInt(recordType).array();
        }
    }

    /**
     * cbSize, nIsSupportTimeZone, nGMTDiff, then the zone name in 256 bytes.
     */
    public static class SMsgAVIoctrlTimeZone {
        public static byte[] parseContent() {
            return parseContent(268, 0, 0, new byte[0]);
        }

        public static byte[] parseContent(int size, int isSupportTimeZone, int gmtDiff, byte[] timeZone) {
            return buffer(268).putInt(size).putInt(isSupportTimeZone).putInt(gmtDiff).put(fixed(timeZone, 256)).array();
        }
    }
}
