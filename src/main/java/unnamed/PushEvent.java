package unnamed;

/**
 * Posted after a push was shown as a notification: the device's uid and the (upper-cased) message.
 */
public class PushEvent {
    public final String uid;
    public final String message;

    public PushEvent(String uid, String message) {
        this.uid = uid;
        this.message = message;
    }

    public String getUid() {
        return uid;
    }

    public String getMessage() {
        return message;
    }
}
