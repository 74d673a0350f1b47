/*
 * Contract for building a CryptoPrimitive from raw bytes, which may fail with
 * GeneralSecurityException, and for reporting a version.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface KeysetPrimitive {
    CryptoPrimitive getPrimitive(byte[] data) throws GeneralSecurityException;

    int getVersion();
}
