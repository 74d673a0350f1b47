/*
 * Static entry point that hands the reader to nt0.a and returns its result.
 */
package unnamed;

public abstract class ShapeFactory {
    public static nt0 parse(kv0 reader) {
        return nt0.a(reader);
    }
}
