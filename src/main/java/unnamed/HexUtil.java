package unnamed;

/**
 * Hex text of bytes for the logs.
 */
public class HexUtil {

    public static String toHexString(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b & 0xff));
        }
        return text.toString();
    }
}
