/*
 * Weakly references a Throwable while tying equality and hashing to that object's identity. The
 * identity hash is captured at construction, so hashCode stays stable after the referent is
 * collected. equals needs the exact same class, the same stored hash and the same referent.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ThrowableWeakReference extends WeakReference<Throwable> {

    public final int identityHash;

    public ThrowableWeakReference(Throwable throwable, ReferenceQueue<Throwable> referenceQueue) {
        super(throwable, referenceQueue);

        if (throwable == null) {
            throw new NullPointerException("The referent cannot be null");
        }

        identityHash = System.identityHashCode(throwable);
    }

    @Override
    public final boolean equals(Object o) {
        // Compare by identity
        if (o == null || o.getClass() != ThrowableWeakReference.class) {
            return false;
        }

        if (this == o) {
            return true;
        }

        ThrowableWeakReference that = (ThrowableWeakReference) o;

        // The stored hashes are compared first, so get is only called when they match.
        return this.identityHash == that.identityHash && this.get() == that.get();
    }

    @Override
    public final int hashCode() {
        return identityHash;
    }
}
