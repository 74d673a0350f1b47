package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Tells which Wi-Fi network the phone is on.
 */
public class WifiHelper {
    public static final WifiHelper instance = new WifiHelper();

    public Context context;

    public static WifiHelper getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * True when the phone is joined to the network of this SSID (Android quotes the name).
     */
    public boolean isConnectedTo(String ssid) {
        if (context == null || ssid == null) {
            return false;
        }
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager != null ? manager.getConnectionInfo() : null;
        if (info == null || info.getSSID() == null) {
            return false;
        }
        String current = info.getSSID();
        return current.equals(ssid) || current.equals("\"" + ssid + "\"");
    }
}
