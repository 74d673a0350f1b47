package unnamed;

/**
 * A pending "bind the device to its master" request of the doorbell service, and what started it.
 */
public class DeviceBinder {
    public Object trigger;

    public DeviceBinder(Object trigger) {
        this.trigger = trigger;
    }

    public Object getTrigger() {
        return trigger;
    }
}
