package unnamed;

/**
 * A device's report of the stage a command reached (the command text, e.g. "OPEN"), with its
 * status code (2 failed, 3 done for a sensor learn).
 */
public class DeviceStatusEvent extends DeviceEvent {
    public static class Report {
        public int status;

        public Report(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public String stage;
    public Report report;

    public DeviceStatusEvent(String uid, String stage, int status) {
        super(uid);
        this.stage = stage;
        this.report = new Report(status);
    }

    public String getStage() {
        return stage;
    }

    public Report getReport() {
        return report;
    }
}
