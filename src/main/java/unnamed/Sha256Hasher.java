/*
 * Computes the SHA-256 digest of a string's UTF-8 bytes and returns it as 64 lowercase hex
 * characters.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha256Hasher {

    public static String sha256Hex(String input) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(input.getBytes("UTF-8")); // Convert String to bytes
        byte[] hash = digest.digest();          // Compute the hash

        StringBuilder hexString = new StringBuilder();
        for (byte b : hash) {
            // The mask maps negative bytes into 0 to 255, so -1 gives ff.
            String hex = Integer.toHexString(0xff & b);
            // Pads single digits, so 10 becomes 0a.
            if (hex.length() < 2) hexString.append('0');
            hexString.append(hex);
        }
        return hexString.toString();
    }
}
