/*
 * Holds one search reply's address and id, both fixed at construction.
 */
package unnamed;

/**
 * A doorbell that answered the LAN search.
 */
public class LanDevice {
    public final String address;
    public final String deviceId;

    /**
     * The address comes first here, the reverse of the reply's field order.
     */
    public LanDevice(String address, String deviceId) {
        this.address = address;
        this.deviceId = deviceId;
    }

    public String getAddress() {
        return address;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
