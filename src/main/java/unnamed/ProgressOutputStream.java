/*
 * Wraps an output stream, counting bytes written and crediting them to the tracker of the request
 * chosen through setRequest. It tells the batch's progress callbacks whenever the count grows by
 * the SDK threshold or reaches maxBytes. Callbacks run directly or are posted to the batch's
 * handler when it has one. close reports every tracker's progress and sends a final notification.
 */
package unnamed;

import android.os.Handler;

import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class ProgressOutputStream extends FilterOutputStream implements RequestAwareListener {
    /**
     * Byte growth required between notifications, read from the SDK once at construction.
     */
    public final long          notifyInterval;
    public final GraphRequestBatch  callbacks;
    public final Map<GraphRequest, ProgressTracker>   progressByRequest;
    public long bytesWritten;
    public long lastNotifiedBytes;
    public ProgressTracker currentProgress;
    public long maxBytes;

    public ProgressOutputStream(OutputStream out, GraphRequestBatch callbacks, Map<GraphRequest, ProgressTracker> progressByRequest, long maxBytes) {
        super(out);
        this.callbacks = callbacks;
        this.progressByRequest = progressByRequest;
        this.maxBytes = maxBytes;
        notifyInterval = FacebookSdk.getOnProgressThreshold();
    }

    @Override
    public void close() throws IOException {
        super.close();

        for (ProgressTracker p : progressByRequest.values()) {
            p.reportProgress();
        }

        notifyListeners();
    }

    @Override
    public void write(byte[] b) throws IOException {
        // Writes go straight to the wrapped stream, not through super, because FilterOutputStream
        // routes array writes through write(int), which would count each byte twice.
        out.write(b);
        addBytes(b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        addBytes(len);
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        addBytes(1);
    }

    @Override
    public void setRequest(GraphRequest request) {
        // A null request, or one absent from the map, leaves no tracker, so later bytes count only
        // toward the batch total.
        currentProgress = request != null ? progressByRequest.get(request) : null;
    }

    public final void addBytes(long numBytes) {
        if (currentProgress != null) {
            currentProgress.addProgress(numBytes);
        }

        bytesWritten += numBytes;

        // Example: with a threshold of 8192 and the last notice at 8192, a write bringing the
        // total to 16384 notifies, as does any write reaching maxBytes.
        if (bytesWritten >= lastNotifiedBytes + notifyInterval || bytesWritten >= maxBytes) {
            notifyListeners();
        }
    }

    public final void notifyListeners() {
        // This guard makes a repeat call, such as close right after a threshold notice, send
        // nothing when no new bytes have arrived.
        if (bytesWritten > lastNotifiedBytes) {
            for (GraphRequestBatch.Callback callback : callbacks.getCallbacks()) {

                if (callback instanceof GraphRequestBatch.OnProgressCallback) {
                    final Handler callbackHandler = this.callbacks.getCallbackHandler();
                    final GraphRequestBatch.OnProgressCallback callback1 = (GraphRequestBatch.OnProgressCallback) callback;

                    if (callbackHandler == null) {
                        callback1.onBatchProgress(callbacks, bytesWritten, maxBytes);
                    } else {
                        callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The posted task reads bytesWritten when it runs, so it may
                                // report a larger count than existed at posting; a Throwable from
                                // the callback goes to the crash shield, not the handler thread.
                                if ( CrashShieldHandler.isObjectCrashing(this) )
                                    return;

                                try {
                                    callback1.onBatchProgress(callbacks, bytesWritten, maxBytes);
                                } catch (Throwable th) {
                                    CrashShieldHandler.handleThrowable(th, this);
                                }
                            }
                        });
                    }
                }
            }

            // Advanced after dispatching to all callbacks; this sets the baseline for the next
            // threshold.
            lastNotifiedBytes = bytesWritten;
        }
    }
}
