package unnamed;

/**
 * A status message from a device (PKApplication.MSG_*).
 */
public class StatusMessageEvent extends DeviceEvent {
    public String message;

    public StatusMessageEvent(String uid, String message) {
        super(uid);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
