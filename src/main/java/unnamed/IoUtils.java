/*
 * Static I/O helpers: random reordering of a collection, silent closing, a time-window check
 * against the elapsed-realtime clock, reading streams into byte arrays, and in-memory gzip
 * compression and decompression. The read and gzip helpers close the buffers they create through
 * closeQuietly but leave a caller's input stream open.
 */
package unnamed;

import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class IoUtils {

    public static <T> LinkedList<T> shuffle(final Collection<T> original)
    {
        final LinkedList<T> ret = new LinkedList<T>();

        // A null collection counts as empty, so the result is never null.
        final int size = (original != null) ? original.size() : 0;

        if (size <= 0)
        {
            return ret;
        }
        else if (size == 1)
        {
            ret.addAll(original);
            return ret;
        }

        int index = 0;
        final Random random = new SecureRandom();

        for (final T element : original)
        {
            // Inside-out insertion: the k-th element (counting from 1) goes to a random one of k
            // slots, so the first lands at 0 and the second before or after it, which makes every
            // ordering equally likely.
            ret.add(random.nextInt(++index), element);
        }

        return ret;
    }

    public static void closeQuietly(final Closeable closeable)
    {
        // A null argument does nothing, and any Throwable from close, including an Error, is
        // swallowed.
        try
        {
            if (closeable != null)
            {
                closeable.close();
            }
        }
        catch (final Throwable xcptn)
        {
        }
    }

    public static boolean isWithinWindow(final long timestamp, final long milliSeconds)
    {
        // Returns false only when timestamp is positive and the clock is past timestamp but no
        // later than timestamp + milliSeconds. Example: with timestamp 1000 and milliSeconds 500,
        // clock 1200 gives false, while clock 1600 or any clock at or before 1000 gives true; a
        // non-positive milliSeconds throws AssertionError.
        if (milliSeconds > 0)
        {
            // elapsedRealtime counts milliseconds since boot, so timestamp must come from the same
            // clock.
            final long currentTime = SystemClock.elapsedRealtime();

            if (timestamp <= 0)
            {
                return true;
            }
            else if (currentTime <= timestamp)
            {
                return true;
            }
            else if (currentTime > (timestamp + milliSeconds))
            {
                return true;
            }
        }
        else
        {
            throw new AssertionError();
        }

        return false;
    }


    public static byte[] readAllAvailable(final InputStream inputStream) throws IOException
    {
        if (inputStream != null)
        {
            // The array is sized from available() and filled by a single read; the stream is not
            // closed here.
            final byte[] imageData = new byte[inputStream.available()];
            inputStream.read(imageData);
            return imageData;
        }
        throw new IOException("InputStream is null");
    }

    public static byte[] gzip(byte[] bytes) throws IOException
    {
        if (bytes == null || bytes.length == 0)
        {
            // Null or empty input is returned as is, without a gzip header.
            return bytes;
        }

        GZIPOutputStream gzip = null;
        byte[] val = null;
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try
        {
            gzip = new GZIPOutputStream(bos);
            gzip.write(bytes);
            // Closing the gzip stream writes its trailer into bos, so it must come before
            // toByteArray; the later quiet close has nothing left to write.
            gzip.close();
            val = bos.toByteArray();
        }
        finally
        {
            IoUtils.closeQuietly(bos);
            IoUtils.closeQuietly(gzip);
        }

        return val;
    }

    public static byte[] readFully(final InputStream inputStream) throws IOException
    {
        if (inputStream != null)
        {
            ByteArrayOutputStream byteArrayOutputStream = null;

            try
            {
                byteArrayOutputStream = new ByteArrayOutputStream();

                final byte[] buffer = new byte[1024];

                int nread = -1;

                // read returns -1 only at end of stream, so the loop copies every chunk of up to
                // 1024 bytes.
                while ((nread = inputStream.read(buffer)) != -1)
                {
                    byteArrayOutputStream.write(buffer, 0, nread);
                }

                return byteArrayOutputStream.toByteArray();
            }
            finally
            {
                IoUtils.closeQuietly(byteArrayOutputStream);
            }
        }

        throw new IOException("InputStream is null");
    }

    public static byte[] gunzip(byte[] bytes) throws IOException
    {
        if (bytes == null || bytes.length == 0)
        {
            return bytes;
        }

        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        GZIPInputStream gzip = null;

        try
        {
            gzip = new GZIPInputStream(inputStream);
            final byte[] buf = new byte[256];
            int n;

            // The loop stops when read reports -1 at the end of the decompressed data; corrupt
            // input surfaces as an IOException.
            while ((n = gzip.read(buf)) >= 0)
            {
                bos.write(buf, 0, n);
            }

            return bos.toByteArray();
        }
        finally
        {
            IoUtils.closeQuietly(bos);
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(gzip);
        }
    }
}
