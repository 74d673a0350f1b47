/*
 * Output stream that discards all data, though both array overloads still pass the array to i72.a.
 */
package unnamed;

import java.io.OutputStream;

public final class NullOutputStream extends OutputStream {
    /**
     * A single byte is dropped with no other effect.
     */
    @Override // java.io.OutputStream
    public final void write(int i) {
    }

    @Override // java.io.OutputStream
    public final void write(byte[] bytes) {
        i72.a(bytes);
    }

    @Override // java.io.OutputStream
    public final void write(byte[] bytes, int i, int i2) {
        i72.a(bytes);
    }

    @Override
    public final String toString() {
        return "ByteStreams.nullOutputStream()";
    }
}
