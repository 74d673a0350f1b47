package unnamed;

import java.security.GeneralSecurityException;

/**
 * Interface for general byte transformations.
 */
public interface ByteTransform {
  /**
   * The meaning of mode is up to implementations. Failures surface as GeneralSecurityException.
   */
  byte[] transform(byte[] data, int mode) throws GeneralSecurityException;
}
