package unnamed;

/**
 * Carries an action for a device to MainActivity, which runs it once the device is connected.
 */
public class NetworkStatusEvent {
    public PendingUnlock pendingUnlock;

    public NetworkStatusEvent(PendingUnlock pendingUnlock) {
        this.pendingUnlock = pendingUnlock;
    }

    public PendingUnlock getPendingUnlock() {
        return pendingUnlock;
    }
}
