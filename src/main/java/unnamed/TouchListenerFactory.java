/*
 * Wraps a view's touch handling so that a codeless event binding logs an app event on each touch
 * release, while the view's existing touch listener still receives every event. create builds the
 * listener inside the SDK's crash-shield check and returns null if the class is flagged or
 * construction throws. The listener keeps only weak references to the host and target views and
 * reads them back when it builds the event parameters.
 */
package unnamed;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.codeless.internal.EventBinding;
import com.facebook.appevents.codeless.internal.ViewHierarchy;
import com.facebook.appevents.internal.AppEventUtility;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import java.lang.ref.WeakReference;

public class TouchListenerFactory {

    public static class TouchListener implements View.OnTouchListener {

        public WeakReference<View> hostView;
        public WeakReference<View> targetView;

        public View.OnTouchListener delegate;
        public EventBinding mapping;
        public boolean valid = false;

        /**
         * With any null argument the fields stay unset and isValid reports false; logEvent then
         * returns at once because mapping is null.
         */
        public TouchListener(EventBinding mapping, View hostView, View targetView) {
            if ((mapping == null) || (hostView == null) || (targetView == null)) {
                return;
            }
            // Captures the listener already set on the target so that onTouch can pass events
            // through to it.
            this.delegate = ViewHierarchy.getExistingOnTouchListener(targetView);
            this.mapping = mapping;
            this.targetView = new WeakReference<View>(targetView);
            this.hostView = new WeakReference<View>(hostView);
            this.valid = true;
        }

        public boolean isValid() {
            return valid;
        }

        public final void logEvent() {
            if (mapping == null) {
                return;
            }
            final String eventName = mapping.getEventName();
            final Bundle params = EventParams.build(mapping, hostView.get(), targetView.get());
            // A "_valueToSum" parameter arrives as a string and is normalized to a double before
            // logging.
            if (params.containsKey("_valueToSum")) {
                params.putDouble("_valueToSum", AppEventUtility.normalizePrice(params.getString("_valueToSum")));
            }
            // Marks every event logged from here as a codeless one.
            params.putString("_is_fb_codeless", "1");
            // Logging runs on the SDK executor. Failures go to CrashShieldHandler and never reach the
            // touch path.
            FacebookSdk.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (CrashShieldHandler.isObjectCrashing(this)) {
                        return;
                    }
                    try {
                        AppEventsLogger.newLogger(FacebookSdk.getApplicationContext()).logEvent(eventName, params);
                    } catch (Throwable e) {
                        CrashShieldHandler.handleThrowable(e, this);
                    }
                }
            });
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int event = motionEvent.getAction();
            if (event == MotionEvent.ACTION_UP) {
                logEvent();
            }
            // Returns the delegate's consumed flag, or false when there is no delegate, so logging
            // alone never consumes the touch.
            return delegate != null && delegate.onTouch(view, motionEvent);
        }

    }

    public static TouchListener create(EventBinding mapping, View hostView, View targetView) {
        if (CrashShieldHandler.isObjectCrashing(TouchListenerFactory.class)) {
            return null;
        }
        try {
            return new TouchListener(mapping, hostView, targetView);
        } catch (Throwable t) {
            CrashShieldHandler.handleThrowable(t, TouchListenerFactory.class);
            return null;
        }
    }
}
