package unnamed;

/**
 * A step on a device link: type 0 = the device answered (or failed to) after connecting, 1 = the
 * PIN was accepted, 2 = a command got its reply. message names the command ("READ STATUS",
 * "FULL OPEN", ...); timeout is true when no usable reply came.
 */
public class ConnectStageEvent {

    public final String uid;

    public final int type;

    public final String message;

    public final boolean timeout;

    public ConnectStageEvent(String uid, int type, String message, boolean timeout) {
        this.uid = uid;
        this.type = type;
        this.message = message;
        this.timeout = timeout;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public boolean isTimeout() {
        return timeout;
    }
}
