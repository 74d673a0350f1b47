package unnamed;

/**
 * The device has no command in progress.
 */
public class DeviceIdleEvent extends DeviceEvent {
    public DeviceIdleEvent(String uid) {
        super(uid);
    }
}
