package unnamed;

/**
 * A device's controller board sent a BackendLogReport.
 */
public class BackendLogEvent {

    public final String uid;

    public final BackendLogReport report;

    public BackendLogEvent(String uid, BackendLogReport report) {
        this.uid = uid;
        this.report = report;
    }
}
