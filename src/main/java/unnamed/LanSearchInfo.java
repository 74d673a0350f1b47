package unnamed;

import com.tutk.IOTC.st_LanSearchInfo2;

import java.nio.charset.StandardCharsets;

import tw.welvavo.R;

/**
 * A device found on the phone's Wi-Fi by a LAN search: its uid, the name the device gives for
 * itself (the module's type, such as "OURANOS" for a gate controller or the model of a camera)
 * and where it answered. A row of the found-device list also keeps whether it is the one being
 * connected.
 */
public class LanSearchInfo {

    /**
     * The pictures of a row: one while the device can be added, one while it can't.
     */
    public static class Icons {
        public final int enabled;
        public final int disabled;

        public Icons(int enabled, int disabled) {
            this.enabled = enabled;
            this.disabled = disabled;
        }

        public int getEnabled() {
            return enabled;
        }

        public int getDisabled() {
            return disabled;
        }
    }

    public final String uid;
    public final String deviceType;
    public final String ipAddress;
    public final int port;
    public Boolean selected = false;
    public boolean connecting = false;

    public LanSearchInfo(String uid, String deviceType, String ipAddress, int port) {
        this.uid = uid;
        this.deviceType = deviceType == null ? "" : deviceType;
        this.ipAddress = ipAddress;
        this.port = port;
    }

    /**
     * The row of a TUTK LAN search result. With checkUid set, a result whose uid is not a full
     * 20-character TUTK uid gives null.
     */
    public static LanSearchInfo fromLanInfo(st_LanSearchInfo2 info, boolean checkUid) {
        if (info == null) {
            return null;
        }
        String uid = text(info.UID);
        if (checkUid && uid.length() != 20) {
            DebugLog.logError("Invalid LAN search uid = " + uid);
            return null;
        }
        return new LanSearchInfo(uid, text(info.DeviceName), text(info.IP), info.port);
    }

    /**
     * The zero-padded bytes of the SDK's structure as text.
     */
    public static String text(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int length = 0;
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        return new String(bytes, 0, length, StandardCharsets.US_ASCII).trim();
    }

    public String getUid() {
        return uid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Null while the row was picked but its link has not answered yet.
     */
    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    /**
     * Doorbells and cameras get their own pictures; every other module is a gate controller.
     */
    public Icons getIcons() {
        if (DeviceConnections.isRdtType(deviceType)) {
            return new Icons(R.drawable.ic_product_doorbell, R.drawable.ic_device_camera_off);
        }
        if (!deviceType.equals("OURANOS") && !deviceType.equals("APHCAM")) {
            return new Icons(R.drawable.ic_device_camera, R.drawable.ic_device_camera_off);
        }
        return new Icons(R.drawable.ic_device_gate, R.drawable.ic_device_gate_off);
    }
}
