/*
 * Holds one layout resource id, assigned once in the static initializer.
 */
package unnamed;

public final class LayoutResourceIds {
    public static final int tw__activity_oauth;

    static {
        tw__activity_oauth = 2131558660;
    }
}
