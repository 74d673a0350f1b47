package unnamed;

/**
 * A value in the setup page's parameter list was changed by the user; the list now differs from
 * what the device holds until it is saved.
 */
public class ParameterChangedEvent {

    public final boolean changed;

    public ParameterChangedEvent(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }
}
