package unnamed;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public class TouchListenerFactory {

    /**
     * Logs an event on ACTION_UP and then forwards every touch to the view's earlier listener.
     * Weak references keep the views collectable.
     */
    public static class TouchListener implements View.OnTouchListener {

        public WeakReference<View> hostView;
        public WeakReference<View> targetView;

        public View.OnTouchListener delegate;
        public EventMapping mapping;
        public boolean valid = false;

        /**
         * If any argument is null, the fields stay null and valid stays false.
         */
        public TouchListener(EventMapping mapping, View hostView, View targetView) {
            if ((mapping == null) || (hostView == null) || (targetView == null)) {
                return;
            }
            // The delegate is read once here. Later changes to the view's listener are not
            // followed.
            this.delegate = ViewListenerUtil.getTouchListener(targetView);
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
            // Either view may already be collected, so get() can pass null here.
            final Bundle params = EventParams.build(mapping, hostView.get(), targetView.get());
            // The string value is replaced by its parsed double under the same key.
            if (params.containsKey("_valueToSum")) {
                params.putDouble("_valueToSum", AmountParser.parse(params.getString("_valueToSum")));
            }
            params.putString("_is_fb_codeless", "1");
            // Logging runs on the SDK executor. Failures go to ReentrancyGuard and never reach the
            // touch path.
            SdkContext.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (ReentrancyGuard.isBlocked(this)) {
                        return;
                    }
                    try {
                        EventLogger.create(SdkContext.getContext()).logEvent(eventName, params);
                    } catch (Throwable e) {
                        ReentrancyGuard.report(e, this);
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
            // Without a delegate the touch is reported as not consumed.
            return delegate != null && delegate.onTouch(view, motionEvent);
        }

    }

    /**
     * Returns null when blocked or when construction throws.
     */
    public static TouchListener create(EventMapping mapping, View hostView, View targetView) {
        if (ReentrancyGuard.isBlocked(TouchListenerFactory.class)) {
            return null;
        }
        try {
            return new TouchListener(mapping, hostView, targetView);
        } catch (Throwable t) {
            ReentrancyGuard.report(t, TouchListenerFactory.class);
            return null;
        }
    }
}
