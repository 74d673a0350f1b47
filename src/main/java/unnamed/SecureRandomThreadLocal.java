/*
 * Gives each thread its own SecureRandom, created on first use and advanced once by nextLong
 * before it is handed out.
 */
package unnamed;

import java.security.SecureRandom;

public final class SecureRandomThreadLocal extends ThreadLocal<SecureRandom> {
    @Override
    public final SecureRandom initialValue() {
        SecureRandom random = new SecureRandom();
        random.nextLong();
        return random;
    }
}
