package unnamed;

/**
 * A camera answered a change of its privacy masks; success tells whether it took them.
 */
public class SetMotionRegionStatusEvent {

    public final String uid;

    public final boolean success;

    public SetMotionRegionStatusEvent(String uid, boolean success) {
        this.uid = uid;
        this.success = success;
    }

    public String getUid() {
        return uid;
    }
}
