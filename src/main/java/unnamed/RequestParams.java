package unnamed;

/**
 * The fields of one device record as the doorbell service stores it.
 */
public class RequestParams {
    public String deviceId;
    public String password;
    public String name;
    public String userPassword;
    public String userId;
    public int type;
    public String timestamp;

    public void setType(int type) {
        this.type = type;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
