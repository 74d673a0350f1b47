package unnamed;

/**
 * Shows or hides one of MainActivity's bars, named by id ("normal_white" is the shutter detail
 * toolbar).
 */
public class StatusEvent {
    public boolean visible;
    public String id;

    public StatusEvent(boolean visible, String id) {
        this.visible = visible;
        this.id = id;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getId() {
        return id;
    }
}
