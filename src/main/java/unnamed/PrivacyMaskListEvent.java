package unnamed;

import java.util.List;

/**
 * A camera's privacy masks, one a slot; an empty slot is null.
 */
public class PrivacyMaskListEvent {

    public final String uid;

    public final List<CameraTimeZoneSession.MotionRegion> masks;

    public PrivacyMaskListEvent(String uid, List<CameraTimeZoneSession.MotionRegion> masks) {
        this.uid = uid;
        this.masks = masks;
    }

    public String getUid() {
        return uid;
    }

    public List<CameraTimeZoneSession.MotionRegion> getMasks() {
        return masks;
    }
}
