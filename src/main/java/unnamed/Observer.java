/*
 * Single-method callback that receives each value of type T through onNext.
 */
package unnamed;

public interface Observer<T> {
    void onNext(T value);
}
