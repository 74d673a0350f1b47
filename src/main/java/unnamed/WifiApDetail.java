package unnamed;

/**
 * A Wi-Fi network as a camera lists it: its mode, encryption and whether the camera uses it
 * (status 1).
 */
public class WifiApDetail extends WifiAp {

    public int mode;

    public int encType;

    public int status;

    public WifiApDetail(String ssid, int mode, int encType, int signalLevel, int status) {
        super(ssid, signalLevel);
        this.mode = mode;
        this.encType = encType;
        this.status = status;
    }

    /**
     * A network the user typed in for the camera to join: infrastructure mode (1), open (1) when
     * there is no password, otherwise WPA2 AES (6).
     */
    public static WifiApDetail create(String ssid, String password) {
        WifiApDetail wifiAp = new WifiApDetail(ssid, 1, password == null || password.isEmpty() ? 1 : 6, 0, 0);
        wifiAp.setPassword(password == null ? "" : password);
        return wifiAp;
    }

    public int getMode() {
        return mode;
    }

    public int getEncType() {
        return encType;
    }

    @Override
    public boolean isOpen() {
        return encType == 1;
    }

    public int getStatus() {
        return status;
    }
}
