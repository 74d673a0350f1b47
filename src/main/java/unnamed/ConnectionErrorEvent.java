package unnamed;

/**
 * A device link was lost; code is the connection status it ended in.
 */
public class ConnectionErrorEvent {

    public final String uid;

    public final int type;

    public final int code;

    public ConnectionErrorEvent(String uid, int type, int code) {
        this.uid = uid;
        this.type = type;
        this.code = code;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }
}
