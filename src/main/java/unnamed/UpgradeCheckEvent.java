package unnamed;

/**
 * A firmware check finished; the device's upgradeAvailable flag holds the answer.
 */
public class UpgradeCheckEvent {

    public final String uid;

    public final int type;

    public UpgradeCheckEvent(String uid, int type) {
        this.uid = uid;
        this.type = type;
    }
}
