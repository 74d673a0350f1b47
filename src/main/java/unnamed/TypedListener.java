/*
 * Single-method callback that receives a value of T, a subtype of ResultValue.
 */
package unnamed;

public interface TypedListener<T extends ResultValue> {
    void onValue(T t);
}
