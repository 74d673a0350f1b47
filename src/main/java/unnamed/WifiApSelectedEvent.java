package unnamed;

/**
 * The user picked a Wi-Fi network in the list of a device's setup page.
 */
public class WifiApSelectedEvent {
    public WifiAp wifiAp;

    public WifiApSelectedEvent(WifiAp wifiAp) {
        this.wifiAp = wifiAp;
    }
}
