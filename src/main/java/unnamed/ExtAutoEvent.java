package unnamed;

/**
 * A device's controller board sent a ExtAutoReport.
 */
public class ExtAutoEvent {

    public final String uid;

    public final ExtAutoReport report;

    public ExtAutoEvent(String uid, ExtAutoReport report) {
        this.uid = uid;
        this.report = report;
    }
}
