package unnamed;

/**
 * The board reports a change of its automatic close on the external input.
 * It comes unasked, as a board line "EXT AUTO:<value>,<value>,...".
 */
public class ExtAutoReport {

    public static final String PREFIX = "EXT AUTO:";

    public final String[] values;

    public ExtAutoReport(String[] values) {
        this.values = values;
    }

    /**
     * Null when the line is not this report.
     */
    public static ExtAutoReport parse(String line) {
        if (line == null || !line.startsWith(PREFIX)) {
            return null;
        }
        String rest = line.substring(PREFIX.length()).trim();
        return new ExtAutoReport(rest.isEmpty() ? new String[0] : rest.split(","));
    }
}
