package unnamed;

/**
 * A camera's playback changed: control is the playback control it concerns (16 ready to show, 0
 * paused, 1 stopped, 7 the recording ended); fromPlayer is true when the player side reports it,
 * false when the camera or the session does.
 */
public class StopRequestEvent {

    public final String uid;

    public final boolean fromPlayer;

    public final int control;

    public StopRequestEvent(String uid, boolean fromPlayer, int control) {
        this.uid = uid;
        this.fromPlayer = fromPlayer;
        this.control = control;
    }

    public String getUid() {
        return uid;
    }
}
