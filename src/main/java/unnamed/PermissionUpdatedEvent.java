package unnamed;

/**
 * A device's user permissions were changed.
 */
public class PermissionUpdatedEvent {
    public PermissionUpdatedEvent() {
    }
}
