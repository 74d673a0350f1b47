package unnamed;

import java.util.List;

/**
 * The Wi-Fi networks a device found in a scan.
 */
public class WifiApListEvent {

    public final List<WifiAp> wifiList;

    public WifiApListEvent(List<WifiAp> wifiList) {
        this.wifiList = wifiList;
    }

    public List<WifiAp> getWifiList() {
        return wifiList;
    }
}
