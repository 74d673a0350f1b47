/*
 * Callback that takes two arbitrary objects and returns an arbitrary result.
 */
package unnamed;

public interface BinaryInvoker {

    Object invoke(Object value1, Object value2);
}
