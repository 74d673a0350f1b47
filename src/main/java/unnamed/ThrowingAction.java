/*
 * Single-method callback whose body may throw any checked exception.
 */
package unnamed;

public interface ThrowingAction {
    void run() throws Exception;
}
