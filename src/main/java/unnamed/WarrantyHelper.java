package unnamed;

/**
 * The warranty code on a device's label, as the device details keep it.
 */
public class WarrantyHelper {

    /**
     * Only a device whose details carry a warranty code can be bound with one.
     */
    public static boolean isSupported(DeviceDetails details) {
        return details != null && details.getWarrantyCode() != null && !details.getWarrantyCode().trim().isEmpty();
    }

    /**
     * The key number of a warranty code: its digits. Throws NumberFormatException for a code
     * without them.
     */
    public static int parseWarrantyKey(String code) {
        return Integer.parseInt(code.trim());
    }
}
