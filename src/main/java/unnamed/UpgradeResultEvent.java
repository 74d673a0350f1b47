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

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    /**
     * 0 when the upgrade went through: the board's RESULT, or the code; -1 for a reply without a
     * RESULT.
     */
    public int getResult() {
        if (response == null) {
            return success && code == 0 ? 0 : (code != 0 ? code : -1);
        }
        try {
            return Integer.parseInt(new org.json.JSONObject(response).getString("RESULT"));
        } catch (org.json.JSONException | NumberFormatException e) {
            return -1;
        }
    }

    public String getMessage() {
        return response != null ? response : String.valueOf(code);
    }
}
