package unnamed;

/**
 * The end of a controller firmware upgrade: either the board's reply, or success and an error
 * code (-1001 no link, -1002 precondition, -1003 no firmware URL, -11 upgrade refused).
 */
public class UpgradeResultEvent {

    public final String uid;

    public final int type;

    public final boolean success;

    public final int code;

    public final String response;

    public UpgradeResultEvent(String uid, int type, String response) {
        this.uid = uid;
        this.type = type;
        this.success = response != null && !response.isEmpty();
        this.code = 0;
        this.response = response;
    }

    public UpgradeResultEvent(String uid, int type, boolean success, int code) {
        this.uid = uid;
        this.type = type;
        this.success = success;
        this.code = code;
        this.response = null;
    }
}
