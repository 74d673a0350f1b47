/*
 * Feeds every intercepted touch to a gesture detector that reports single taps to the listener,
 * leaving the interception decision to RelativeLayout.
 */
package com.p2p.core.pano;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Stand-in for the P2P camera SDK's panorama container (com.p2p.core.pano). It reports single
 * taps to its listener.
 */
public class PanoParentRelativelayout extends RelativeLayout {

    public interface PanoParentRelativeListner {
        void onLinkViewStateChange(boolean isLockLink);

        void onSingleTapUp(View v, MotionEvent e);
    }

    public PanoParentRelativeListner listener;
    public final GestureDetector detector;

    public PanoParentRelativelayout(Context context) {
        this(context, null);
    }

    public PanoParentRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTapUp(PanoParentRelativelayout.this, e);
                }
                return true;
            }
        });
    }

    public void setPanoParentRelativeListner(PanoParentRelativeListner listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }
}
