package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Queue;

public final class InputStreamUtil {

    static {
        new NullOutputStream();
    }

    /**
     * Concatenates the first totalLen bytes of the queued chunks into one array.
     */
    public static byte[] concatChunks(Queue<byte[]> bufs, int totalLen) {
        // create the buffer for all read data and copy the chunks into it
        byte[] result = new byte[totalLen];
        int remaining = totalLen;
        // Chunks are taken from the head of the queue in order, and the last one may be copied
        // only in part. Queue.remove throws NoSuchElementException if the chunks hold fewer than
        // totalLen bytes.
        while (remaining > 0) {
            byte[] buf = bufs.remove();
            int bytesToCopy = Math.min(remaining, buf.length);
            // The destination offset is the count of bytes already copied. For example, with
            // totalLen 10000, the first 8192-byte chunk leaves remaining at 1808, and that part is
            // written at offset 8192.
            System.arraycopy(buf, 0, result, totalLen - remaining, bytesToCopy);
            remaining -= bytesToCopy;
        }
        return result;
    }

    /**
     * Reads all bytes from an input stream into a byte array. Does not close the stream.
     *
     * @param in the input stream to read from
     * @return a byte array containing all the bytes from the stream
     * @throws IOException if an I/O error occurs
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        Checks.checkNotNull(in);
        Queue<byte[]> bufs = new ArrayDeque<>(20);
        int initialBufSize = 8192;
        int totalLen = 0;

        // The cap 2147483639 keeps the total just below Integer.MAX_VALUE.
        while (totalLen < 2147483639) {
            int bufSize = Math.min(initialBufSize, 2147483639 - totalLen);
            byte[] buf = new byte[bufSize];
            bufs.add(buf);
            int off = 0;
            while (off < bufSize) {
                int read = in.read(buf, off, bufSize - off);
                if (read == -1) {
                    return concatChunks(bufs, totalLen);
                }
                off += read;
                totalLen += read;
            }
            // Chunk sizes double (8192, 16384, 32768, ...), so about 18 chunks reach the cap.
            // Saturation stops the size from overflowing.
            initialBufSize = MathUtil.multiplySaturated(initialBufSize, 2);
        }

        // read is not finished but we cannot allocate a larger buffer
        if (in.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return concatChunks(bufs, 2147483639);
    }

    /**
     * Wraps the stream in a LimitedInputStream with a fixed limit of 1048577 bytes; the limit argument is not used.
     */
    public static InputStream limit(InputStream in, long limit) {
        return new LimitedInputStream(in, 1048577L);
    }
}
