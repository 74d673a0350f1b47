/*
 * Captures an owner and a timestamp at construction, so that each later run() passes both,
 * unchanged, to TimestampOwner.handleTimestamp.
 */
package unnamed;

public final class OwnerTimeRunnable implements Runnable {

    public final TimestampOwner owner;
    public final long timestamp;

    public OwnerTimeRunnable(final TimestampOwner owner, final long timestamp) {
        super();
        this.owner = owner;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        TimestampOwner.handleTimestamp(owner, timestamp);
    }
}
