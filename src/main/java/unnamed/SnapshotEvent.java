package unnamed;

import android.graphics.Bitmap;

/**
 * A frame a camera was asked to keep.
 */
public class SnapshotEvent {

    public final String uid;

    public final Bitmap snapshot;

    public SnapshotEvent(String uid, Bitmap snapshot) {
        this.uid = uid;
        this.snapshot = snapshot;
    }

    public String getUid() {
        return uid;
    }

    public Bitmap getSnapshot() {
        return snapshot;
    }
}
