/*
 * Callback interface with two notifications, each carrying a pair of int values.
 */
package unnamed;

public interface IntPairListener {
    void onFirstChanged(int i, int i2);

    void onSecondChanged(int i, int i2);
}
