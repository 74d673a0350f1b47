package unnamed;

import android.os.Binder;

public final class IdentityUtils {
    /**
     * Runs the call; on a SecurityException retries it with the binder calling identity cleared.
     */
    public static <V> V callWithClearedIdentity(IdentityCallable<V> callable) {
        try {
            return callable.call();
        } catch (SecurityException e) {
            final long identity = Binder.clearCallingIdentity();
            try {
                return callable.call();
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        }
    }
}
