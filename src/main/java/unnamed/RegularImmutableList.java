/*
 * Presents the first size slots of an array as a list, keeping the given array instead of copying
 * it. EMPTY is a shared instance with a zero-length array.
 */
package unnamed;

public class RegularImmutableList<E> extends y93<E> {

    public static final y93<Object> EMPTY =
            new RegularImmutableList<Object>(new Object[0], 0);

    public final transient Object[] array;
    public final transient int size;

    /**
     * size may be smaller than array.length; the copy in a(Object[], int) covers only the first
     * size slots.
     */
    public RegularImmutableList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean d() {
        return false;
    }

    @Override
    public Object[] a() {
        return array;
    }

    @Override
    public int c() {
        return 0;
    }

    @Override
    public int b() {
        return size;
    }

    @Override
    public E get(int index) {
        i93.a(index, size);
        @SuppressWarnings("unchecked") // E matches the input type
                E result = (E) array[index];
        return result;
    }

    /**
     * Copies size elements into dst starting at dstOff and returns the index after the last one
     * written, so size 3 at offset 2 returns 5.
     */
    @Override
    public int a(Object[] dst, int dstOff) {
        System.arraycopy(array, 0, dst, dstOff, size);
        return dstOff + size;
    }
}
