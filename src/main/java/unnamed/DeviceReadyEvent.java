package unnamed;

/**
 * The device is connected and ready for commands.
 */
public class DeviceReadyEvent extends DeviceEvent {
    public DeviceReadyEvent(String uid) {
        super(uid);
    }
}
