/*
 * Random-access list contract that reports whether it can be modified, can be frozen, and can be
 * copied with a new capacity.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface ProtobufList<E> extends List<E>, RandomAccess {
    ProtobufList<E> mutableCopyWithCapacity(int i);

    boolean isModifiable();

    void makeImmutable();
}
