/*
 * Decodes a ByteBuffer into a Bitmap by passing both calls to the injected downsampler. The check
 * gives it the buffer as is; decoding first gets an InputStream for the buffer from ak0.c, then
 * passes the size and options along.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Decodes {@link Bitmap}s from {@link ByteBuffer}s.
 */
public class ByteBufferBitmapDecoder implements tb0<ByteBuffer, Bitmap> {
    public final fg0 downsampler;

    public ByteBufferBitmapDecoder(fg0 downsampler) {
        this.downsampler = downsampler;
    }

    @Override
    public boolean a(ByteBuffer source, rb0 options) {
        return downsampler.a(source);
    }

    @Override
    public jd0<Bitmap> a(ByteBuffer source, int width, int height, rb0 options)
            throws IOException {
        InputStream is = ak0.c(source);
        return downsampler.a(is, width, height, options);
    }
}
