package unnamed;

/**
 * A firmware upgrade reached a step (1 = link ready, 2 = firmware URL accepted).
 */
public class UpgradeProgressEvent {

    public final String uid;

    public final int type;

    public final int step;

    public UpgradeProgressEvent(String uid, int type, int step) {
        this.uid = uid;
        this.type = type;
        this.step = step;
    }
}
