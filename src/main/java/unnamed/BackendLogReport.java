package unnamed;

/**
 * The board reports a log code for the backend (0 = nothing to report).
 * It comes unasked, as a board line "BACKEND LOG:<value>,<value>,...".
 */
public class BackendLogReport {

    public static final String PREFIX = "BACKEND LOG:";

    public final String[] values;

    public BackendLogReport(String[] values) {
        this.values = values;
    }

    /**
     * Null when the line is not this report.
     */
    public static BackendLogReport parse(String line) {
        if (line == null || !line.startsWith(PREFIX)) {
            return null;
        }
        String rest = line.substring(PREFIX.length()).trim();
        return new BackendLogReport(rest.isEmpty() ? new String[0] : rest.split(","));
    }
}
