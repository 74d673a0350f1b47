/*
 * r7 picks an implementation once in its constructor, a on API 24 and later and b otherwise, and
 * forwards a(activity) and b(activity) to it. Implementation a starts one shared background thread
 * and handler on first use. It then registers a frame-metrics listener on each activity's window
 * and counts durations for each enabled mask bit into histograms keyed by rounded milliseconds.
 * Calling b(activity) stops listening to that activity and returns the histogram array.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseIntArray;
import android.view.FrameMetrics;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Collects frame metric histograms for activities on API 24+, does nothing on older versions.
 */
public class r7 {
    /**
     * The chosen implementation; it is never null after construction.
     */
    public b a;

    public r7() {
        // The default mask 1 enables only the first histogram.
        this(1);
    }

    public r7(int metrics) {
        if (Build.VERSION.SDK_INT >= 24) {
            a = new a(metrics);
        } else {
            a = new b();
        }
    }

    public void a(Activity activity) {
        a.a(activity);
    }

    public SparseIntArray[] b(Activity activity) {
        return a.b(activity);
    }

    public static class a extends b {
        /**
         * Slot i holds the histogram for mask bit 1 << i; slots for disabled bits stay null.
         */
        public SparseIntArray[] b = new SparseIntArray[9];
        /**
         * Both are static, so every instance shares one thread and handler, created by the first
         * a(activity) call.
         */
        public static Handler f;
        public static HandlerThread e;
        /**
         * Weak references to registered activities, so this list does not keep them alive.
         */
        public ArrayList<WeakReference<Activity>> c = new ArrayList<>();

        /**
         * Bit mask of the metrics to record, set once by the constructor.
         */
        public int a;

        public a(int metrics) {
            a = metrics;
        }

        /**
         * Called on the handler thread, so the histograms are written there.
         */
        public Window.OnFrameMetricsAvailableListener d =
                new Window.OnFrameMetricsAvailableListener() {
                    @Override
                    public void onFrameMetricsAvailable(Window window,
                                                        FrameMetrics frameMetrics, int dropCountSinceLastInvocation) {
                        // each enabled bit in the mask records one frame metric into its histogram
                        if ((a & 1) != 0) {
                            a(b[0], frameMetrics.getMetric(8));
                        }
                        if ((a & 2) != 0) {
                            a(b[1], frameMetrics.getMetric(1));
                        }
                        if ((a & 4) != 0) {
                            a(b[2], frameMetrics.getMetric(3));
                        }
                        if ((a & 8) != 0) {
                            a(b[3], frameMetrics.getMetric(4));
                        }
                        if ((a & 0x10) != 0) {
                            a(b[4], frameMetrics.getMetric(5));
                        }
                        // Bits 0x40 and 0x20 are tested out of order, but each writes only its own
                        // slot, so the order has no effect.
                        if ((a & 0x40) != 0) {
                            a(b[6], frameMetrics.getMetric(7));
                        }
                        if ((a & 0x20) != 0) {
                            a(b[5], frameMetrics.getMetric(6));
                        }
                        if ((a & 0x80) != 0) {
                            a(b[7], frameMetrics.getMetric(0));
                        }
                        if ((a & 0x100) != 0) {
                            a(b[8], frameMetrics.getMetric(2));
                        }
                    }
                };

        /**
         * Allocates missing histograms for enabled bits before registering, so the listener finds
         * them in place. Registering several activities pools all their frames into the same
         * histograms.
         */
        @Override
        public void a(Activity activity) {
            if (e == null) {
                e = new HandlerThread("FrameMetricsAggregator");
                e.start();
                f = new Handler(e.getLooper());
            }
            for (int i = 0; i <= 8; i++) {
                if (b[i] == null && (a & (1 << i)) != 0) {
                    b[i] = new SparseIntArray();
                }
            }
            activity.getWindow().addOnFrameMetricsAvailableListener(d, f);
            c.add(new WeakReference<>(activity));
        }

        /**
         * Removes only the first matching reference, and the break also stops the loop right after
         * the list is modified. The returned array is the live one and is still updated by any
         * activity that remains registered.
         */
        @Override
        public SparseIntArray[] b(Activity activity) {
            for (WeakReference<Activity> reference : c) {
                if (reference.get() == activity) {
                    c.remove(reference);
                    break;
                }
            }
            activity.getWindow().removeOnFrameMetricsAvailableListener(d);
            return b;
        }

        /**
         * Example: 16,600,000 ns becomes 17 ms and 16,400,000 ns becomes 16 ms; negative durations
         * are not counted. SparseIntArray.get returns 0 for a new key, so the first hit stores 1.
         */
        public void a(SparseIntArray counter, long duration) {
            if (counter != null) {
                // nanoseconds rounded to milliseconds
                int durationMs = (int) ((duration + 500_000L) / 1_000_000L);
                if (duration >= 0) {
                    counter.put(durationMs, counter.get(durationMs) + 1);
                }
            }
        }
    }

    /**
     * Fallback for API levels below 24; its b(activity) returns null, so callers must handle a
     * null array.
     */
    public static class b {
        // no-op on older platforms
        public void a(Activity activity) {

        }

        public SparseIntArray[] b(Activity activity) {
            return null;
        }
    }
}
