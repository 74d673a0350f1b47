/*
 * Sizes the first child to the row's width and lays out all children side by side, starting at
 * offset. A drag moves offset between zero and minus the total width of the later children.
 */
package ru.rambler.libs.swipe_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for rambler's SwipeLayout (ru.rambler.libs:swipe-layout, not served): a row whose first
 * child fills it and whose other children wait beside it, on the right, until the row is swiped
 * left far enough to show them. reset() closes the row.
 */
public class SwipeLayout extends ViewGroup {

    public interface OnSwipeListener {
        void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight);

        void onSwipeClamp(SwipeLayout swipeLayout, boolean moveToRight);

        void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

        void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);
    }

    public boolean leftSwipeEnabled = true;
    public boolean rightSwipeEnabled = true;
    public int offset = 0;
    public float downX;
    public int downOffset;
    public OnSwipeListener listener;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        leftSwipeEnabled = enabled;
        rightSwipeEnabled = enabled;
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        leftSwipeEnabled = enabled;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
    }

    public void reset() {
        offset = 0;
        requestLayout();
    }

    /**
     * Width of the children beside the first one, which a left swipe can show.
     */
    int hiddenWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            int childWidth = i == 0 || params.width == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, 0, params.width);
            child.measure(childWidth, getChildMeasureSpec(heightMeasureSpec, 0, params.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downOffset = offset;
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                int moved = downOffset + Math.round(event.getX() - downX);
                if (moved < 0 && !leftSwipeEnabled || moved > 0 && !rightSwipeEnabled) {
                    return true;
                }
                if (offset == 0 && listener != null) {
                    listener.onBeginSwipe(this, moved > 0);
                }
                offset = Math.max(-hiddenWidth(), Math.min(0, moved));
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With 200 px hidden, a release at -120 opens the row to -200 and calls
                // onSwipeClamp, always with false; at -80 it closes. The sticky-edge callbacks are
                // never called here.
                offset = offset < -hiddenWidth() / 2 ? -hiddenWidth() : 0;
                if (offset != 0 && listener != null) {
                    listener.onSwipeClamp(this, false);
                }
                requestLayout();
                return true;
            default:
                return false;
        }
    }
}
