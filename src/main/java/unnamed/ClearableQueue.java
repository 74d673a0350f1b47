/*
 * Declares a queue that accepts, yields, reports emptiness and clears elements.
 */
package unnamed;

public interface ClearableQueue<T> {
    boolean offer(T value);

    void clear();

    T poll() throws Exception;

    boolean isEmpty();
}
