package unnamed;

/**
 * Unlocks (enabled) or locks MainActivity's drawer.
 */
public class ProgressEvent {
    public boolean enabled;

    public ProgressEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
