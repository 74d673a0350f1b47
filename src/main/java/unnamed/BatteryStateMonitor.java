/*
 * Watches battery-change broadcasts and, while the plugged-in flag is set and the receiver is
 * registered, runs a callback once after a five-minute delay on a Handler. startMonitoring
 * registers the receiver and schedules the callback. Each broadcast posts a new flag value to the
 * handler, and setPluggedIn then reschedules, so any pending callback is cancelled and the delay
 * starts over. stop cancels pending callbacks and unregisters.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;

public final class BatteryStateMonitor {
    public final Context context;
    public Runnable callback;
    public final BroadcastReceiver receiver;
    /**
     * Makes register and unregister no-ops when repeated; setPluggedIn also reads it, so after
     * stop a late broadcast cannot schedule the callback again.
     */
    public boolean receiverRegistered = false;
    public Handler handler;
    public boolean pluggedIn;

    public BatteryStateMonitor(Context context, Runnable callback) {
        this.context = context;
        this.callback = callback;
        this.receiver = new BatteryReceiver();
        // The no-argument Handler binds to the constructing thread's looper, so the callback and
        // the flag updates run on that thread.
        this.handler = new Handler();
    }

    public void stop() {
        cancelPendingCallbacks();
        unregisterReceiver();
    }

    public final void cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    public final void registerReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(receiver, new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));
            receiverRegistered = true;
        }
    }

    public void startMonitoring() {
        registerReceiver();
        scheduleDelayedCallback();
    }


    public final void unregisterReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    public void scheduleDelayedCallback() {
        cancelPendingCallbacks();
        if (pluggedIn) {
            // 5 * 60 * 1000 = 300000 ms; because earlier callbacks are removed first, at most one
            // run is pending at a time.
            handler.postDelayed(callback, 5 * 60 * 1000);
        }
    }

    public final void setPluggedIn(boolean pluggedIn) {
        this.pluggedIn = pluggedIn;
        if (receiverRegistered) {
            scheduleDelayedCallback();
        }
    }

    public final class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // The value passed on is true when EXTRA_PLUGGED is 0 or absent (the -1 default)
                // and false for any positive plug type. It is posted so the field changes on the
                // handler's thread.
                final boolean temp = plugged <= 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setPluggedIn(temp);
                    }
                });
            }
        }
    }
}
