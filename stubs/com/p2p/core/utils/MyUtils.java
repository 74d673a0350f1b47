package com.p2p.core.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the P2P camera SDK's helpers (com.p2p.core.utils.MyUtils).
 */
public class MyUtils {

    /**
     * The datagram a doorbell in access-point mode takes its Wi-Fi from: the fields joined by
     * "|" after the tag "GWAP", in UTF-8.
     */
    public static byte[] getApSendWifi(Context context, String deviceId, String ssid, String wifiPassword, int type, String devicePassword) {
        String text = "GWAP|" + deviceId + "|" + ssid + "|" + wifiPassword + "|" + type + "|" + devicePassword;
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * "13.0.2.28" style versions become one number, 8 bits a part: 0x0D00021C.
     */
    public static String getBitProcessingVersion(String version) {
        if (version == null) {
            return "0";
        }
        long value = 0;
        for (String part : version.split("\\.")) {
            try {
                value = (value << 8) | (Integer.parseInt(part.trim()) & 0xff);
            } catch (NumberFormatException e) {
                value = value << 8;
            }
        }
        return String.valueOf(value);
    }

    public static String getLocalMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager != null ? manager.getConnectionInfo() : null;
        return info != null && info.getMacAddress() != null ? info.getMacAddress() : "";
    }

    /**
     * Phones no longer give out their IMEI; the Android id stands in.
     */
    public static String getIMEI(Context context) {
        if (context == null) {
            return "";
        }
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * The 180-degree panorama sub types.
     */
    public static boolean is180Pano(int subType) {
        return subType == 0x22 || subType == 0x24;
    }
}
