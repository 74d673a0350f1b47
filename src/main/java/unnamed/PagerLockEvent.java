package unnamed;

/**
 * Stops (locked) or allows swiping in the app's pagers.
 */
public class PagerLockEvent {
    public boolean locked;

    public PagerLockEvent(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }
}
