package unnamed;

import android.graphics.Rect;

/**
 * A camera's video shows, or changed size: videoRect is the size of its frames.
 */
public class LiveStartedEvent {

    public final String uid;

    public final Rect videoRect;

    public LiveStartedEvent(String uid, Rect videoRect) {
        this.uid = uid;
        this.videoRect = videoRect;
    }

    public String getUid() {
        return uid;
    }
}
