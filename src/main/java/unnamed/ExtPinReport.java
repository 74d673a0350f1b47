package unnamed;

/**
 * The board reports that its external input (pin) was triggered, for the product given.
 * It comes unasked, as a board line "EXT PIN:<value>,<value>,...".
 */
public class ExtPinReport {

    public static final String PREFIX = "EXT PIN:";

    public final String[] values;

    public final String productName;

    public ExtPinReport(String[] values, EventHandler product) {
        this.values = values;
        this.productName = product == null ? null : product.getProductName();
    }

    /**
     * Null when the line is not this report.
     */
    public static ExtPinReport parse(String line, EventHandler product) {
        if (line == null || !line.startsWith(PREFIX)) {
            return null;
        }
        String rest = line.substring(PREFIX.length()).trim();
        return new ExtPinReport(rest.isEmpty() ? new String[0] : rest.split(","), product);
    }
}
