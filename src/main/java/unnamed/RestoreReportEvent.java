package unnamed;

/**
 * A device's controller board sent a RestoreReport.
 */
public class RestoreReportEvent {

    public final String uid;

    public final RestoreReport report;

    public RestoreReportEvent(String uid, RestoreReport report) {
        this.uid = uid;
        this.report = report;
    }
}
