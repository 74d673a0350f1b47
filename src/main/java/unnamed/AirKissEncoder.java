package unnamed;

import java.nio.charset.StandardCharsets;

import tw.selvitro.model.connection.PKRdtConnection;

/**
 * Checks the Wi-Fi credentials before they are sent by AirKiss and encodes them as the packet
 * lengths of the broadcast (PKRdtConnection.CommandEncoder).
 */
public class AirKissEncoder {

    /**
     * The shortest WPA passphrase; an open network has none.
     */
    public static final int MIN_PASSWORD_LENGTH = 8;

    /**
     * The header gives the length of SSID, key byte and password in one byte.
     */
    public static final int MAX_DATA_LENGTH = 255;

    /**
     * Null when the password can't be sent: shorter than a WPA passphrase (but not empty), or
     * SSID and password together too long for the header.
     */
    public static PKRdtConnection.CommandEncoder encode(String ssid, String password) {
        if (ssid == null || ssid.isEmpty() || password == null) {
            return null;
        }
        int passwordLength = password.getBytes(StandardCharsets.UTF_8).length;
        if (passwordLength > 0 && passwordLength < MIN_PASSWORD_LENGTH) {
            return null;
        }
        if (ssid.getBytes(StandardCharsets.UTF_8).length + passwordLength + 1 > MAX_DATA_LENGTH) {
            return null;
        }
        return new PKRdtConnection.CommandEncoder(ssid, password);
    }
}
