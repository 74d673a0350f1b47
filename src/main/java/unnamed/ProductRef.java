package unnamed;

/**
 * A value bound to one door (product index) of a device, e.g. the camera uid notified for door 2.
 */
public class ProductRef<T> {

    public final T value;
    public final int index;

    public ProductRef(T value, int index) {
        this.value = value;
        this.index = index;
    }

    public T getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }
}
