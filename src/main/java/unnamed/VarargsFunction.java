/*
 * Function that takes any number of non-null objects and returns R.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface VarargsFunction<R> {
    R call(@NotNull Object... args);
}
