package unnamed;

/**
 * A camera reported a setting that is on (status 1) or off (0), such as motion detection.
 */
public class DeviceStatusChangedEvent {

    public static class Builder {
        public String uid;
        public int status;

        public Builder() {
        }

        public Builder(String uid, int status) {
            this.uid = uid;
            this.status = status;
        }
    }

    public final Builder builder;

    public DeviceStatusChangedEvent(Builder builder) {
        this.builder = builder;
    }

    public Builder getBuilder() {
        return builder;
    }
}
