package unnamed;

/**
 * The device page's resume setting: whether resume events are on, and whether they notify.
 */
public class ResumeStateEvent {
    public boolean enabled;
    public boolean notify;

    public ResumeStateEvent(boolean enabled, boolean notify) {
        this.enabled = enabled;
        this.notify = notify;
    }
}
