/*
 * Wraps a stream so that reaching its end before expectedLength bytes were counted throws an
 * IOException instead of returning -1. Both read paths pass their result to recordBytesRead under
 * the instance lock: a non-negative count is added to the total, and -1 triggers the comparison
 * with expectedLength.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthLimitedInputStream extends FilterInputStream {
    public static InputStream wrap(InputStream inputStream, long expectedLength) {
        return new LengthLimitedInputStream(inputStream, expectedLength);
    }

    public final long expectedLength;
    public int bytesRead = 0;

    public LengthLimitedInputStream(InputStream inputStream, long expectedLength) {
        super(inputStream);
        this.expectedLength = expectedLength;
    }

    public int available() throws IOException {
        synchronized(this) {
            // Reports the larger of the bytes still expected and what the wrapped stream reports;
            // for example, expected 100, read 40 and in.available() 10 gives 60.
            return (int)Math.max(this.expectedLength - (long)this.bytesRead, (long)this.in.available());
        }
    }

    public int read() throws IOException {
        synchronized(this) {
            int b = super.read();
            // A byte counts as 1, while end of stream passes -1 so that the length check runs.
            this.recordBytesRead(b >= 0 ? 1 : -1);
            return b;
        }
    }

    // Throws when the stream ends before the expected length was read
    public final int recordBytesRead(int bytes) throws IOException {
        if (bytes >= 0) {
            this.bytesRead += bytes;
        } else if (this.expectedLength - (long)this.bytesRead > 0L) {
            throw new IOException("Failed to read all expected data, expected: " + this.expectedLength + ", but read: " + this.bytesRead);
        }

        return bytes;
    }

    public int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        synchronized(this) {
            int read = super.read(b, off, len);
            this.recordBytesRead(read);
            return read;
        }
    }
}
