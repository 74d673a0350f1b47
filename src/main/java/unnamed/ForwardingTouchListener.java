/*
 * Watches touches on a host view and, once a gesture qualifies, sends the rest of that gesture to
 * a popup list. A drag that leaves the view's bounds plus the touch slop qualifies, and so does
 * holding past a shortened long-press delay. Two posted runnables carry the timed parts, and they
 * are cancelled on release, on cancel and on leaving the bounds. While forwarding is true, each
 * event is translated from host coordinates to screen coordinates and then into the list's
 * coordinates. Forwarding ends, and the popup is dismissed, once the list stops handling events or
 * the gesture ends.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import androidx.appcompat.view.menu.ShowableListMenu;

public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
    /**
     * Created lazily on the first ACTION_DOWN and reused for every later gesture, so
     * removeCallbacks can find the pending instance.
     */
    public Runnable longPressRunnable;
    public final int longPressTimeout;
    public final int tapTimeout;
    public final View hostView;
    /**
     * Extra distance in pixels that a pointer may stray outside the view before the drag counts as
     * leaving it.
     */
    public final float touchSlop;
    public Runnable disallowInterceptRunnable;
    public boolean forwarding;
    /**
     * Id of the pointer from the last ACTION_DOWN; detaching from the window resets it to -1.
     */
    public int activePointerId;
    /**
     * A reused buffer for getLocationOnScreen, so translating an event allocates no array.
     */
    public final int[] screenLocation = new int[2];

    public abstract ShowableListMenu getPopup();

    public ForwardingTouchListener(View anchorView) {
        this.hostView = anchorView;
        anchorView.setLongClickable(true);
        anchorView.addOnAttachStateChangeListener(this);
        ViewConfiguration viewConfig = ViewConfiguration.get(anchorView.getContext());
        this.touchSlop = (float)viewConfig.getScaledTouchSlop();
        this.tapTimeout = ViewConfiguration.getTapTimeout();
        // Midpoint of the tap and long-press timeouts; with 100 ms and 500 ms this gives 300 ms,
        // so the popup opens before the system long press would fire.
        this.longPressTimeout = (this.tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    public void onViewAttachedToWindow(View view) {
    }

    /**
     * Leaving the window stops any forwarding and removes the pending disallow-intercept post, so
     * it cannot reach a detached parent.
     */
    public void onViewDetachedFromWindow(View view) {
        this.forwarding = false;
        this.activePointerId = -1;
        if (this.disallowInterceptRunnable != null) {
            this.hostView.removeCallbacks(this.disallowInterceptRunnable);
        }

    }

    /**
     * Returns true while forwarding and on the event that ends it, so the host does not also act
     * on those events.
     */
    public boolean onTouch(View view, MotionEvent event) {
        boolean wasForwarding = this.forwarding;
        boolean onForwardingStarted;

        if (wasForwarding) {
            // dismissPopup always returns true, so this is true only while the popup's list keeps
            // handling events. Otherwise the popup is dismissed and forwarding stops.
            onForwardingStarted = this.forwardToPopup(event) || !this.dismissPopup();
        } else {
            onForwardingStarted = this.handleTouchEvent(event) && this.onForwardingStarted();
            if (onForwardingStarted) {
                // Cancel the host view's own gesture handling once forwarding begins
                long now = SystemClock.uptimeMillis();
                MotionEvent clearEvent = MotionEvent.obtain(now, now, 3, 0.0F, 0.0F, 0);
                this.hostView.onTouchEvent(clearEvent);
                clearEvent.recycle();
            }
        }

        this.forwarding = onForwardingStarted;
        // wasForwarding keeps the terminating ACTION_UP or ACTION_CANCEL consumed even though
        // forwarding has just turned off.
        return onForwardingStarted || wasForwarding;
    }

    /**
     * Returns true only on an ACTION_MOVE of the tracked pointer that leaves the view's bounds
     * plus the slop. Every other action returns false, and a disabled view ignores all of them.
     */
    public final boolean handleTouchEvent(MotionEvent event) {
        View anchorView = this.hostView;
        if (anchorView.isEnabled()) {
            int actionMasked = event.getActionMasked();
            int localPointerIndex;
            switch(actionMasked) {
                // ACTION_DOWN: remember the pointer, then schedule the disallow-intercept request
                // after the tap timeout and the long-press check after longPressTimeout.
                case 0:
                    this.activePointerId = event.getPointerId(0);
                    if (this.disallowInterceptRunnable == null) {
                        this.disallowInterceptRunnable = new DisallowInterceptRunnable();
                    }

                    anchorView.postDelayed(this.disallowInterceptRunnable, (long)this.tapTimeout);
                    if (this.longPressRunnable == null) {
                        this.longPressRunnable = new LongPressRunnable();
                    }

                    anchorView.postDelayed(this.longPressRunnable, (long)this.longPressTimeout);
                    break;
                // ACTION_UP and ACTION_CANCEL end the gesture before either timed step runs.
                case 1:
                case 3:
                    this.cancelPendingRunnables();
                    break;
                case 2:
                    localPointerIndex = event.findPointerIndex(this.activePointerId);
                    // A negative index means the tracked pointer is not in this event, and the
                    // move is ignored. With width 100 and slop 8, x = -8 stays inside and x = 108
                    // leaves.
                    if (localPointerIndex >= 0 && !isInsideView(anchorView, event.getX(localPointerIndex), event.getY(localPointerIndex), this.touchSlop)) {
                        this.cancelPendingRunnables();
                        // Keeps the parent, such as a scrolling container, from taking the gesture
                        // away now that forwarding starts.
                        anchorView.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    break;
                default:
                    break;
            }

            return false;
        } else {
            return false;
        }
    }

    public final void cancelPendingRunnables() {
        if (this.longPressRunnable != null) {
            this.hostView.removeCallbacks(this.longPressRunnable);
        }

        if (this.disallowInterceptRunnable != null) {
            this.hostView.removeCallbacks(this.disallowInterceptRunnable);
        }

    }

    public abstract boolean onForwardingStarted();

    public boolean dismissPopup() {
        ShowableListMenu popup = this.getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }

        return true;
    }

    /**
     * Returns false when no popup is showing or its list is not shown. Otherwise a history-free
     * copy of the event goes to the list, and the result is true only if the list handled it and
     * the action is neither ACTION_UP nor ACTION_CANCEL.
     */
    public final boolean forwardToPopup(MotionEvent event) {
        View src = this.hostView;
        ShowableListMenu popup = this.getPopup();
        boolean wasMoving;
        if (popup != null && popup.isShowing()) {
            ShowableView dst = (ShowableView) popup.getListView();
            if (dst != null && dst.isShown()) {
                MotionEvent dstEvent = MotionEvent.obtainNoHistory(event);
                // offsetToScreen always returns true, so the copy is always moved into the list's
                // coordinates.
                if (this.offsetToScreen(src, dstEvent)) {
                    this.offsetFromScreen(dst, dstEvent);
                }

                boolean handled = dst.onForwardedEvent(dstEvent, this.activePointerId);
                // The copy is recycled right after delivery, and the original event is left
                // untouched for the caller.
                dstEvent.recycle();
                int action = event.getActionMasked();
                wasMoving = handled && (action != 1 && action != 3);
                return wasMoving;
            } else {
                wasMoving = false;
                return wasMoving;
            }
        } else {
            wasMoving = false;
            return wasMoving;
        }
    }

    /**
     * The lower bound includes -touchSlop and the upper bound excludes size + touchSlop; sizes
     * come from the view's left, top, right and bottom.
     */
    public static boolean isInsideView(View view, float x, float y, float touchSlop) {
        return x >= -touchSlop && y >= -touchSlop && x < (float)(view.getRight() - view.getLeft()) + touchSlop && y < (float)(view.getBottom() - view.getTop()) + touchSlop;
    }

    public final boolean offsetToScreen(View view, MotionEvent event) {
        int[] offset = this.screenLocation;
        view.getLocationOnScreen(offset);
        // Adds the view's screen origin. With a host at (10, 200), a local y of 50 becomes 250 on
        // screen.
        event.offsetLocation((float)offset[0], (float)offset[1]);
        return true;
    }

    public final boolean offsetFromScreen(View view, MotionEvent event) {
        int[] offset = this.screenLocation;
        view.getLocationOnScreen(offset);
        // Subtracts the target's screen origin. With the list at (10, 300), screen y 250 becomes
        // -50, above the list.
        event.offsetLocation((float)(-offset[0]), (float)(-offset[1]));
        return true;
    }

    /**
     * Runs from LongPressRunnable once the hold outlasts longPressTimeout. Forwarding starts only
     * if the subclass's onForwardingStarted agrees, and the host's own handling is then cancelled
     * with a synthetic ACTION_CANCEL.
     */
    public void triggerLongPress() {
        this.cancelPendingRunnables();
        View anchorView = this.hostView;
        if (anchorView.isEnabled() && !anchorView.isLongClickable() && this.onForwardingStarted()) {
            anchorView.getParent().requestDisallowInterceptTouchEvent(true);
            long now = SystemClock.uptimeMillis();
            MotionEvent vtev = MotionEvent.obtain(now, now, 3, 0.0F, 0.0F, 0);
            anchorView.onTouchEvent(vtev);
            vtev.recycle();
            this.forwarding = true;
        }
    }

    /**
     * Posted on ACTION_DOWN so that, after the tap timeout, a held finger keeps the gesture from
     * the parent. The null check covers a host that has since lost its parent.
     */
    public class DisallowInterceptRunnable implements Runnable {
        public void run() {
            ViewParent parent = ForwardingTouchListener.this.hostView.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }

        }
    }

    public class LongPressRunnable implements Runnable {
        public void run() {
            ForwardingTouchListener.this.triggerLongPress();
        }
    }
}
