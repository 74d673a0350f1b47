/*
 * Returns its argument if it is non-null; `throw null` raises NullPointerException.
 */
package unnamed;

public final class ObjectChecks {
    public static <T> T requireNonNull(T t) {
        if (t != null) {
            return t;
        }
        throw null;
    }
}
