package unnamed;

/**
 * The device's list of bound accessories changed.
 */
public class DeviceRefreshEvent extends DeviceEvent {
    public DeviceRefreshEvent(String uid) {
        super(uid);
    }
}
