package unnamed;

/**
 * A network from a WBT01 module's scan: its index in the scan (the module is told the index back
 * when it is chosen), mode and encryption as numbers the module uses, and signal level.
 */
public class ScannedWifiAp extends WifiAp {

    public int id;

    public int mode;

    public int encryption;

    public ScannedWifiAp(int id, int mode, String ssid, int encryption, int signalLevel) {
        super(ssid, signalLevel);
        this.id = id;
        this.mode = mode;
        this.encryption = encryption;
    }

    public int getId() {
        return id;
    }

    public int getMode() {
        return mode;
    }

    public int getEncryption() {
        return encryption;
    }
}
