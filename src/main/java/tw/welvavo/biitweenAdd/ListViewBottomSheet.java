package tw.welvavo.biitweenAdd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that claims every touch and, while scrolled off its top, asks its parent not to
 * intercept, so an enclosing sheet does not drag while the list scrolls.
 */
public class ListViewBottomSheet extends ListView {

    public ListViewBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true when the list is scrolled away from its top.
     */
    public boolean isAtEdge(AbsListView view) {
        // An empty list or a null view yields false, leaving the parent free to intercept.
        boolean mShouldLockInParent = false;
        if (view != null && view.getChildCount() > 0) {
            // The list counts as off the top if the first visible row is not row 0 or row 0 is
            // partly scrolled out.
            boolean isNotTop = (view.getFirstVisiblePosition() != 0) ||
                    (view.getChildAt(0).getTop() != 0);
            boolean isNotBottom = isNotTop && view.getLastVisiblePosition() == view.getChildCount();
            if (isNotTop || isNotBottom) {
                mShouldLockInParent = true;
            }
        }

        return mShouldLockInParent;
    }

    /**
     * Always true: child rows never receive touches, and every event goes to onTouchEvent here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * While the list is scrolled away from its top, keep the parent from intercepting the touch events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isAtEdge(this)) {
            // Set on every event while off the top, so the request holds for the rest of the
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.onTouchEvent(ev);
    }
}
