/*
 * Holds two int constants, FIRST = 1 and SECOND = 2.
 */
package unnamed;

public final class IntConstants {
    public static final int FIRST = 1, SECOND = 2;
}
