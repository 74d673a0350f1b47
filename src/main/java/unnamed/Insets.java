/*
 * Holds four public int edge offsets, readable directly or through matching getters, with no
 * checks on their values.
 */
package unnamed;

public final class Insets {
    public int top;
    public int left;
    public int bottom;
    public int right;

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }
}
