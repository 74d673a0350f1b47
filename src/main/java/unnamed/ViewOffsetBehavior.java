/*
 * CoordinatorLayout behavior that lays out the child normally and then shifts it by offsets kept
 * in a ViewOffsetHelper. The helper exists only after the first layout, so offsets requested
 * earlier are stored as pending and applied at that layout.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * Stays null until the first onLayoutChild, and from then on is reused for the same child.
     */
    public ViewOffsetHelper offsetHelper;
    public int pendingTopBottomOffset;
    public int pendingLeftRightOffset;

    public ViewOffsetBehavior() {
        this.pendingTopBottomOffset = 0;
        this.pendingLeftRightOffset = 0;
    }

    /**
     * Pending offsets are not set here and keep Java's default int value of 0.
     */
    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the parent's standard layout; a subclass can override this to place the child itself.
     */
    public void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        this.layoutChild(parent, child, layoutDirection);
        if (this.offsetHelper == null) {
            this.offsetHelper = new ViewOffsetHelper(child);
        }
        // Runs after the child is laid out, so the helper is told of each new layout before any
        // offsets are applied.
        this.offsetHelper.onViewLayout();
        this.offsetHelper.applyOffsets();
        // Apply offsets that were requested before the first layout
        final int pendingTopBottomOffset = this.pendingTopBottomOffset;
        if (pendingTopBottomOffset != 0) {
            this.offsetHelper.setTopAndBottomOffset(pendingTopBottomOffset);
            this.pendingTopBottomOffset = 0;
        }
        final int pendingLeftRightOffset = this.pendingLeftRightOffset;
        if (pendingLeftRightOffset != 0) {
            this.offsetHelper.setLeftAndRightOffset(pendingLeftRightOffset);
            this.pendingLeftRightOffset = 0;
        }
        return true;
    }

    /**
     * Returns the helper's result once a layout has happened; before that it stores the value for
     * the next layout and returns false.
     */
    public boolean setTopAndBottomOffset(int left) {
        final ViewOffsetHelper offsetHelper = this.offsetHelper;
        if (offsetHelper != null) {
            return offsetHelper.setTopAndBottomOffset(left);
        }
        this.pendingTopBottomOffset = left;
        return false;
    }

    /**
     * Before the first layout this returns 0, even when an offset is pending.
     */
    public int getTopAndBottomOffset() {
        final ViewOffsetHelper offsetHelper = this.offsetHelper;
        int b;
        if (offsetHelper != null) {
            b = offsetHelper.getTopAndBottomOffset();
        } else {
            b = 0;
        }
        return b;
    }
}
