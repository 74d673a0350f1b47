package unnamed;

public final class Wrapper<T> {
    public final T value;

    /**
     * loadOptions is accepted but not stored; only the value is kept.
     */
    public Wrapper(T value, LoadOptions loadOptions) {
        this.value = value;
    }

    /**
     * Access the resource being represented.
     *
     * @return resource being represented.
     */
    public T getValue() {
        return this.value;
    }
}
