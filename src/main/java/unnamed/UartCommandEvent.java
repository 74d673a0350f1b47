package unnamed;

/**
 * A reply of a device's controller board to a sensor command, for the page that sent it.
 */
public class UartCommandEvent {

    public final String uid;

    public UartCommandEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
