/*
 * Declares a reader that pulls HTTP/2 frames one call at a time and reports each one to a Handler2
 * callback. Closeable lets the caller release the underlying source when done.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import okio.BufferedSource;
import okio.ByteString;

public interface Http2Reader extends Closeable {
    boolean nextFrame(Handler2 handler) throws IOException;

    /**
     * Receives what {@link #nextFrame} reads.
     */
    public interface Handler2 {
        void ackSettings();

        void onSettings(boolean clearPrevious, Http2Settings settings);

        void onHeaders(
                boolean out,
                boolean inFinished,
                int streamId,
                int associatedStreamId,
                List<HeaderField> headerBlock,
                HeaderBlockMode headersMode);

        void data(
                boolean inFinished, int streamId, BufferedSource source, int length)
                throws IOException;

        void onRstStream(final int streamId, final StreamErrorCode IErrorCode);

        /**
         * The two ints carry the eight opaque bytes of an HTTP/2 PING payload.
         */
        void ping(boolean ack, int payload1, int payload2);

        void onGoAway(int lastGoodStreamId, StreamErrorCode IErrorCode, ByteString debugData);

        /**
         * A long holds the increment, which HTTP/2 sends as an unsigned 31-bit value.
         */
        void windowUpdate(int streamId, long windowSizeIncrement);

        void priority(int streamId, int dependency, int weight, boolean unknownBit);

        void pushPromise(int streamId, int promisedStreamId, List<HeaderField> requestHeaders)
                throws IOException;
    }
}
