package unnamed;

/**
 * What the app knows of a device changed (its share settings, its details); its row is redrawn.
 */
public class DeviceInfoUpdatedEvent {

    public String uid;

    public DeviceInfoUpdatedEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
