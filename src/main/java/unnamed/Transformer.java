/*
 * Function that maps an R input to a T result and may throw any exception.
 */
package unnamed;

public interface Transformer<T, R> {
    T apply(R r) throws Exception;
}
