/*
 * Manages keys by alias: generates, loads or deletes one, throwing checked exceptions when
 * generation fails or nothing is stored.
 */
package unnamed;

import com.amazonaws.internal.keyvaluestore.KeyNotFoundException;
import com.amazonaws.internal.keyvaluestore.KeyNotGeneratedException;

import java.security.Key;

public interface KeyStorage {
    void deleteKey(String alias);

    Key generateKey(String alias) throws KeyNotGeneratedException;

    Key loadKey(String alias) throws KeyNotFoundException;
}
