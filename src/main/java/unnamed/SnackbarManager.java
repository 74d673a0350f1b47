package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Keeps one current and one next entry, and dismisses them when their timeout expires.
 */
public class SnackbarManager {

    public static SnackbarManager instance;

    public static SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

    public final Object lock;
    public final Handler handler;

    public SnackbarRecord currentSnackbar;
    public SnackbarRecord nextSnackbar;

    public SnackbarManager() {
        lock = new Object();
        // Timeouts arrive on the main looper, and a message with what 0 carries the record as obj.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        // Timeout of a record.
                        handleTimeout((SnackbarRecord) message.obj);
                        return true;
                }
                return false;
            }
        });
    }

    public interface Callback2 {
        void onShown();

        void onDismissed(int event);
    }

    /**
     * Duration -2 never times out, -1 means 1500 ms, any other value at or below 0 means 2750 ms,
     * and positive values are milliseconds.
     */
    public void show(int duration, Callback2 callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                // Means we want to update the duration of callback.
                currentSnackbar.duration = duration;
                // If it is currently displayed, then we need to remove its existing timeouts, and
                // schedule new ones.
                handler.removeCallbacksAndMessages(currentSnackbar);
                scheduleTimeoutLocked(currentSnackbar);
                return;
            } else if (isNext(callback)) {
                nextSnackbar.duration = duration;
            } else {
                // Otherwise queue it as the next one.
                nextSnackbar = new SnackbarRecord(duration, callback);
            }
            // Dismisses the current entry with event 4. This returns false only when the current
            // entry's callback has been collected, and then the next entry shows at once.
            if (currentSnackbar != null && dismissSnackbarLocked(currentSnackbar, 4)) {
                // The current one is being dismissed; wait for that.
                return;
            }

            // Nothing is showing, so show the next one now.
            currentSnackbar = null;
            showNext();
        }
    }

    public final boolean isCurrent(Callback2 callback) {
        // Matching is by callback identity through the weak reference.
        return currentSnackbar != null && currentSnackbar.matchesCallback(callback);
    }

    public final boolean isNext(Callback2 callback) {
        return nextSnackbar != null && nextSnackbar.matchesCallback(callback);
    }

    public void onDismissed(Callback2 callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                // The current one is gone; show the next one, if any.
                currentSnackbar = null;
                // The queue advances only when the callback reports back here after a dismissal.
                if (nextSnackbar != null) {
                    // Show the next one.
                    showNext();
                }
            }
        }
    }

    public void restartTimeout(Callback2 callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                // Replaces any pending timeout with a new full duration and leaves the paused flag
                // as it is.
                scheduleTimeoutLocked(currentSnackbar);
            }
        }
    }

    public void pauseTimeout(Callback2 callback) {
        synchronized (lock) {
            if (isCurrent(callback) && !currentSnackbar.paused) {
                currentSnackbar.paused = true;
                // Removing the record's messages cancels its pending timeout. Resuming restarts
                // the full duration, not the time that was left.
                handler.removeCallbacksAndMessages(currentSnackbar);
            }
        }
    }

    public void resumeTimeout(Callback2 callback) {
        synchronized (lock) {
            if (isCurrent(callback) && currentSnackbar.paused) {
                // Resume a paused one by scheduling a new timeout.
                currentSnackbar.paused = false;
                scheduleTimeoutLocked(currentSnackbar);
            }
        }
    }

    public boolean isCurrentOrNext(Callback2 callback) {
        synchronized (lock) {
            return isCurrent(callback) || isNext(callback);
        }
    }

    public final void scheduleTimeoutLocked(SnackbarRecord r) {
        int durationInMs = r.duration;

        if (durationInMs == -2) {
            // If we've been given an indefinite duration, don't schedule
            return;
        } else if (durationInMs <= 0) {
            // For example, -1 gives 1500 ms, while 0 or -3 gives 2750 ms.
            durationInMs = (durationInMs == -1)
                    ? 1500
                    : 2750;
        }

        // Removing by token r first keeps at most one pending timeout per record.
        handler.removeCallbacksAndMessages(r);
        // The record is the message's obj, so removeCallbacksAndMessages(record) cancels this
        // message.
        handler.sendMessageDelayed(Message.obtain(handler, 0, r), durationInMs);
    }

    public void dismiss(Callback2 callback, int event) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                dismissSnackbarLocked(currentSnackbar, event);
            } else if (isNext(callback)) {
                // This calls onDismissed but leaves nextSnackbar set.
                dismissSnackbarLocked(nextSnackbar, event);
            }
        }
    }

    public boolean isCurrentSnackbar(Callback2 callback) {
        synchronized (lock) {
            return isCurrent(callback);
        }
    }

    /**
     * The caller must hold lock. Moves next to current and calls onShown. A collected callback
     * leaves nothing current.
     */
    public final void showNext() {
        if (nextSnackbar != null) {
            currentSnackbar = nextSnackbar;
            nextSnackbar = null;

            final Callback2 callback = currentSnackbar.callbackRef.get();
            if (callback != null) {
                callback.onShown();
            } else {
                // The callback is gone, so nothing is showing.
                currentSnackbar = null;
            }
        }
    }

    /**
     * The caller must hold lock. Current and next are left untouched here; the callback's later
     * onDismissed call clears current.
     */
    public final boolean dismissSnackbarLocked(SnackbarRecord record, int event) {
        final Callback2 callback = record.callbackRef.get();
        if (callback != null) {
            // Drop any pending timeout of this record.
            handler.removeCallbacksAndMessages(record);

            callback.onDismissed(event);
            return true;
        }
        // There is no callback which is associated to the record.
        return false;
    }

    public void handleTimeout(SnackbarRecord record) {
        synchronized (lock) {
            // A timeout for a record that has already been replaced is ignored. Event 2 goes to
            // onDismissed.
            if (currentSnackbar == record || nextSnackbar == record) {
                dismissSnackbarLocked(record, 2);
            }
        }
    }

    public static class SnackbarRecord {
        /**
         * A weak reference, so a queued record does not keep its callback reachable.
         */
        public final WeakReference<Callback2> callbackRef;
        public int duration;
        public boolean paused;

        public SnackbarRecord(int duration, Callback2 callback) {
            this.callbackRef = new WeakReference<>(callback);
            this.duration = duration;
        }

        public boolean matchesCallback(Callback2 callback) {
            // A null callback never matches, even after the reference has been cleared.
            return callback != null && this.callbackRef.get() == callback;
        }
    }
}
