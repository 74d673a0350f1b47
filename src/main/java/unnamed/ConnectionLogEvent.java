package unnamed;

/**
 * The state of a device link changed (type 0 = the session is open, 1 = status changed). The
 * long form carries the new connection status code and its log line.
 */
public class ConnectionLogEvent {

    public final String uid;

    public final int type;

    public final String tag;

    public final int status;

    public final String message;

    public final String time;

    public ConnectionLogEvent(String uid, int type) {
        this(uid, type, null, 0, null, null);
    }

    public ConnectionLogEvent(String uid, int type, String tag, int status, String message, String time) {
        this.uid = uid;
        this.type = type;
        this.tag = tag;
        this.status = status;
        this.message = message;
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }
}
