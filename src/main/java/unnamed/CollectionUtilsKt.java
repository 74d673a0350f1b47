/*
 * Static helpers over Iterables: they read a size when the argument is a Collection, and they
 * decide whether a receiver should be copied into a HashSet before a set operation with another
 * Iterable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.collections.CollectionsKt;

// Its base in kotlin-stdlib, CollectionsKt__CollectionsKt, is package-private there, so this copy stands alone.
public class CollectionUtilsKt {

    /**
     * Returns null, not 0, for an Iterable that is not a Collection, because its size is not known
     * without iterating it.
     */
    @Nullable
    public static final <T> Integer collectionSizeOrNull(@NotNull Iterable<? extends T> $this$collectionSizeOrNull) {
        return $this$collectionSizeOrNull instanceof Collection ? Integer.valueOf(((Collection) $this$collectionSizeOrNull).size()) : null;
    }

    public static final <T> int collectionSizeOrDefault(@NotNull Iterable<? extends T> $this$collectionSizeOrDefault, int defaultValue) {
        return $this$collectionSizeOrDefault instanceof Collection ? ((Collection) $this$collectionSizeOrDefault).size() : defaultValue;
    }

    /**
     * The size is checked before the type; an ArrayList of exactly two elements gives false.
     */
    public static final <T> boolean isArrayListWithMoreThanTwo(@NotNull Collection<? extends T> $this$isArrayListWithMoreThanTwo) {
        return $this$isArrayListWithMoreThanTwo.size() > 2 && $this$isArrayListWithMoreThanTwo instanceof ArrayList;
    }

    /**
     * A Set is always returned as is, and a plain Iterable is always copied into a HashSet. For a
     * Collection receiver: an ArrayList of 3 items with a source list of 5 becomes a HashSet, but
     * with a source of size 1 the same list is returned. A Collection that is not an ArrayList is
     * never copied.
     */
    @NotNull
    public static final <T> Collection<T> convertToSetForSetOperationWith(@NotNull Iterable<? extends T> $this$convertToSetForSetOperationWith, @NotNull Iterable<? extends T> source) {
        Collection collection;
        if ($this$convertToSetForSetOperationWith instanceof Set) {
            collection = (Collection) $this$convertToSetForSetOperationWith;
        } else if ($this$convertToSetForSetOperationWith instanceof Collection) {
            if (source instanceof Collection && ((Collection) source).size() < 2) {
                collection = (Collection) $this$convertToSetForSetOperationWith;
            } else {
                Collection asCollection = (Collection) $this$convertToSetForSetOperationWith;
                collection = isArrayListWithMoreThanTwo(asCollection) ? CollectionsKt.toHashSet($this$convertToSetForSetOperationWith) : asCollection;
            }
        } else {
            collection = CollectionsKt.toHashSet($this$convertToSetForSetOperationWith);
        }

        return collection;
    }
}
