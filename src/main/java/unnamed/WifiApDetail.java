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

    public int getMode() {
        return mode;
    }

    public int getEncType() {
        return encType;
    }

    public int getStatus() {
        return status;
    }
}
