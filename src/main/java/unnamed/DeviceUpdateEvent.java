package unnamed;

/**
 * The device's stored record changed.
 */
public class DeviceUpdateEvent extends DeviceEvent {
    public DeviceUpdateEvent(String uid) {
        super(uid);
    }
}
