/*
 * Cipher factory whose creation hook builds a KeyedCipherImpl from a key and an iteration count;
 * the constructor passes its key to the base class.
 */
package unnamed;

import java.security.InvalidKeyException;

public final class KeyedCipherFactory extends CipherFactoryBase {
    public KeyedCipherFactory(byte[] secretKey) throws InvalidKeyException {
        super(secretKey);
    }

    @Override
    public final KeyedCipher createCipher(byte[] secretKey, int iterationCount) throws InvalidKeyException {
        return new KeyedCipherImpl(secretKey, iterationCount);
    }
}
