package unnamed;

/**
 * The end of a Wi-Fi module upgrade: either the module's reply, or success and an error code when
 * no reply could be had.
 */
public class OtaUpgradeEvent {

    public final String uid;

    public final int type;

    public final boolean success;

    public final int code;

    public final String response;

    public OtaUpgradeEvent(String uid, int type, boolean success, int code) {
        this.uid = uid;
        this.type = type;
        this.success = success;
        this.code = code;
        this.response = null;
    }

    public OtaUpgradeEvent(String uid, int type, String response) {
        this.uid = uid;
        this.type = type;
        this.success = response != null && !response.isEmpty();
        this.code = 0;
        this.response = response;
    }
}
