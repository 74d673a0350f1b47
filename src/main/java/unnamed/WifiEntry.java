package unnamed;

/**
 * A Wi-Fi network a doorbell sees, with the channel it is on.
 */
public class WifiEntry extends WifiAp {
    public final int channel;

    public WifiEntry(String ssid, int signalLevel, int channel) {
        super(ssid, signalLevel);
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }
}
