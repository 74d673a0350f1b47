package unnamed;

/**
 * What a device link knows about the device changed. status 0 = device fields updated, 1 =
 * camera settings updated, 2 = a firmware step started.
 */
public class ConnectionStatusEvent {

    public final String uid;

    public final int status;

    public ConnectionStatusEvent(String uid, int status) {
        this.uid = uid;
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public int getStatus() {
        return status;
    }
}
