package unnamed;

/**
 * Product types the backend gives a device, as two-digit upper-case hex codes, with the family
 * key each stands for.
 */
public enum ProductTypes {
    SWING_GATE("01"),
    SLIDING_GATE("02"),
    GARAGE_GATE("03"),
    RELAYS_TRIGGER("04"),
    IPCAM("05"),
    DOOR_BELL("06"),
    LED_LIGHT("07"),
    TUBE_MOTOR("08");

    public final String code;

    ProductTypes(String code) {
        this.code = code;
    }

    /**
     * The type with this code, or null for a code the app does not know.
     */
    public static ProductTypes fromCode(String code) {
        for (ProductTypes type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
