package unnamed;

/**
 * A device link that owns resources beyond its session (a doorbell's P2P service) and gives them
 * back when the app lets the link go.
 */
public interface LifecycleListener {

    void release();
}
