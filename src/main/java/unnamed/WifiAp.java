package unnamed;

/**
 * A Wi-Fi network as a device sees it, with the password the user gives for it.
 */
public class WifiAp {

    public String ssid;

    public String password;

    public int signalLevel;

    public WifiAp(String ssid, int signalLevel) {
        this.ssid = ssid;
        this.signalLevel = signalLevel;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    /**
     * An open network takes no password; one whose security is not known is taken as secured.
     */
    public boolean isOpen() {
        return false;
    }
}
