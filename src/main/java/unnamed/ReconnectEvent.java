package unnamed;

/**
 * A device's link was started again (the device info page listens for it).
 */
public class ReconnectEvent {

    public final String uid;

    public ReconnectEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
