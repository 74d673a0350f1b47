/*
 * Reports whether a reference is null, with no further checks.
 */
package unnamed;

/**
 * Small object checks.
 */
public class ObjectUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }
}
