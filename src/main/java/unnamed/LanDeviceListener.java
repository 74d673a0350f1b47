package unnamed;

/**
 * Events of a LAN search; each does nothing unless overridden.
 */
public abstract class LanDeviceListener {

    public void onScanStart() {
    }

    public void onDeviceFound(LanDevice device) {
    }

    public void onError(Throwable throwable) {
    }

    public void onComplete() {
    }
}
