package unnamed;

import java.util.Iterator;

public abstract class ReadOnlyIterator<E> implements Iterator<E> {

    @Override
    @Deprecated
    public final void remove() {
        // Always throws, so no subclass iterator can remove elements through this method.
        throw new UnsupportedOperationException();
    }
}
