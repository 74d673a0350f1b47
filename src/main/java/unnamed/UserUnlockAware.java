/*
 * Declares a type extending md3 that adds no members.
 */
package unnamed;

public interface UserUnlockAware extends md3 {
}
