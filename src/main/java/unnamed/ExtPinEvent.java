package unnamed;

/**
 * A device's controller board sent a ExtPinReport.
 */
public class ExtPinEvent {

    public final String uid;

    public final ExtPinReport report;

    public ExtPinEvent(String uid, ExtPinReport report) {
        this.uid = uid;
        this.report = report;
    }
}
