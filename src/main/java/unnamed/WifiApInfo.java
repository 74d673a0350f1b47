package unnamed;

/**
 * A network from a Wi-Fi module's scan, with its security as the module names it (for example
 * "OPEN" or "WPA2").
 */
public class WifiApInfo extends WifiAp {

    public String auth;

    public WifiApInfo(String ssid, String auth) {
        this(ssid, auth, 0);
    }

    public WifiApInfo(String ssid, String auth, int signalLevel) {
        super(ssid, signalLevel);
        this.auth = auth;
    }

    public String getAuth() {
        return auth;
    }

    @Override
    public boolean isOpen() {
        return "OPEN".equalsIgnoreCase(auth);
    }

    /**
     * A network the user typed in for the module to join: open when there is no password,
     * otherwise WPA2.
     */
    public static WifiApInfo create(String ssid, String password) {
        WifiApInfo wifiAp = new WifiApInfo(ssid, password == null || password.isEmpty() ? "OPEN" : "WPA2");
        wifiAp.setPassword(password == null ? "" : password);
        return wifiAp;
    }
}
