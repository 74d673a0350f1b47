package unnamed;

/**
 * Base of the events a device reports about itself.
 */
public class DeviceEvent {
    public String uid;

    public DeviceEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
