package unnamed;

import android.net.wifi.WifiManager;

public class WifiSignalUtil {

    /**
     * The signal level, 0 (weakest) to 3, of a received strength in dBm.
     */
    @SuppressWarnings("deprecation")
    public static int toLevel(int rssi) {
        return WifiManager.calculateSignalLevel(rssi, 4);
    }
}
