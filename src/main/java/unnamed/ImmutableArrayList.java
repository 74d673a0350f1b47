/*
 * Read-only list over the first count slots of a backing array, starting at offset zero; the array
 * is kept as given. get checks bounds against count, not the array length, and EMPTY shares one
 * zero-length array.
 */
package unnamed;

public final class ImmutableArrayList<E> extends BaseImmutableList<E> {
    public static final BaseImmutableList<Object> EMPTY = new ImmutableArrayList<Object>(new Object[0], 0);

    public final transient Object[] elements;
    public final transient int count;

    public ImmutableArrayList(Object[] elements, int count) {
        this.elements = elements;
        this.count = count;
    }

    @Override
    public final int copyInto(Object[] dst, int offset) {
        // Returns the position just past the copied run: offset 2 with count 3 fills dst[2..4] and
        // returns 5.
        System.arraycopy(this.elements, 0, dst, offset, this.count);
        offset += this.count;
        return offset;
    }

    @Override
    public final int getLength() {
        return this.count;
    }

    @Override
    public final E get(int index) {
        Preconditions.checkElementIndex(index, this.count);
        return (E) this.elements[index];
    }

    @Override
    public final int size() {
        return this.count;
    }

    @Override
    public final Object[] getInternalArray() {
        return this.elements;
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final boolean isPartial() {
        return false;
    }
}
