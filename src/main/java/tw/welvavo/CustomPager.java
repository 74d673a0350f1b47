/*
 * A ViewPager whose touch handling can be switched off by a PagerLockEvent posted on the default
 * EventBus. The pager subscribes only while it is attached to a window, so a detached pager
 * ignores lock events.
 */
package tw.welvavo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import unnamed.PagerLockEvent;
import org.greenrobot.eventbus.Subscribe;

public class CustomPager extends ViewPager {

    /**
     * Starts unlocked. Only onMessageEvent changes it, to whatever the last event said.
     */
    public boolean touchBlocked = false;

    public CustomPager(Context context) {
        super(context);
    }

    public CustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false stops the pager from intercepting, so child views still receive the
        // touch instead of it becoming a page swipe.
        if (touchBlocked) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While blocked, the pager does not consume touches, so no drag or page change starts.
        if (touchBlocked) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Delivered on the main thread, so the flag is written on the same thread that reads it in the
     * touch handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PagerLockEvent event) {
        touchBlocked = event.isLocked();
    }

}
