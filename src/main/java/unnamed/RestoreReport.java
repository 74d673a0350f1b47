package unnamed;

/**
 * The board was put back to its factory settings and reports the values it now holds, for the product given.
 * It comes unasked, as a board line "RESTORE REPORT:<value>,<value>,...".
 */
public class RestoreReport {

    public static final String PREFIX = "RESTORE REPORT:";

    public final String[] values;

    public final String productName;

    public RestoreReport(String[] values, EventHandler product) {
        this.values = values;
        this.productName = product == null ? null : product.getProductName();
    }

    /**
     * Null when the line is not this report.
     */
    public static RestoreReport parse(String line, EventHandler product) {
        if (line == null || !line.startsWith(PREFIX)) {
            return null;
        }
        String rest = line.substring(PREFIX.length()).trim();
        return new RestoreReport(rest.isEmpty() ? new String[0] : rest.split(","), product);
    }
}
