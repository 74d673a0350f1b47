package unnamed;

/**
 * A device found on the LAN that is reached at its IP address rather than through the TUTK
 * search (the doorbell's own LAN search): it also tells whether its PIN was set already.
 */
public class IpSearchInfo extends LanSearchInfo {
    public final boolean pin;

    public IpSearchInfo(String uid, String deviceType, String ipAddress, boolean pin) {
        super(uid, deviceType, ipAddress, 0);
        this.pin = pin;
    }

    public boolean hasPin() {
        return pin;
    }
}
