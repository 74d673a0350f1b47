package unnamed;

import java.util.Arrays;

// Its base in Guava, ExtraObjectsMethodsForWeb, is package-private there, so this copy stands alone.
public final class ObjectEquality {

    public static boolean equal(Object a, Object b) {
        // Null-safe: two nulls are equal, and null never equals a non-null value.
        return (a == b) || (a != null && a.equals(b));
    }
    public static int hashAll(Object... values) {
        // Order-sensitive, and no values gives 1.
        return Arrays.hashCode(values);
    }
}
