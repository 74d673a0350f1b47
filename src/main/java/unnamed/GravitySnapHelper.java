/*
 * Snaps a RecyclerView with a linear layout so that the settled item lines up with one chosen edge
 * (start, end, top or bottom) rather than the center used by LinearSnapHelper. The framework asks
 * findSnapView for the child to settle on and calculateDistanceToFinalSnap for how far to scroll
 * it. Both go through the find and distance helpers, which swap start and end for right-to-left
 * layouts. attachToRecyclerView sets the right-to-left flag and, when a listener was given, adds a
 * scroll listener that reports the settled position once scrolling goes idle.
 */
package unnamed;

import android.os.Build;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GravitySnapHelper extends LinearSnapHelper {

    /**
     * One of Gravity.START, END, TOP or BOTTOM, as enforced by the constructor.
     */
    public int gravity;

    /**
     * Set only at attach time, and only for START or END on API 17 and later; in every other case
     * it stays false.
     */
    public boolean isRtl;

    public boolean isScrolling;

    public @Nullable
    OnSnapListener snapListener;

    /**
     * Each helper is created from the first layout manager passed in and then reused.
     */
    @Nullable public OrientationHelper verticalHelper;
    @Nullable
    public OrientationHelper horizontalHelper;

    /**
     * Kept so that attaching again can remove the scroll listener from the previous view.
     */
    @Nullable
    private RecyclerView attachedRecyclerView;

    /**
     * Reports the position from getTargetPosition when the list goes idle; NO_POSITION is not
     * reported.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                isScrolling = false;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE && snapListener != null) {
                int position = getTargetPosition(recyclerView);
                if (position != RecyclerView.NO_POSITION) {
                    snapListener.onSnap(position);
                }
                isScrolling = false;
            }

        }
    };

    /**
     * @param gravity Gravity.START or Gravity.END for Start|End snap or Gravity.TOP or Gravity.BOTTOM for Top|Bottom snap
     */
    public GravitySnapHelper(int gravity, @Nullable OnSnapListener listener) {
        // Only the four single-edge constants pass. CENTER, or a combined value such as START|TOP,
        // equals none of them and throws.
        if (gravity != Gravity.START && gravity != Gravity.END && gravity != Gravity.BOTTOM && gravity != Gravity.TOP) {
            throw new IllegalArgumentException("Invalid gravity value. Use START | END | BOTTOM | TOP constants");
        }
        this.gravity = gravity;
        this.snapListener = listener;
    }

    /**
     * Returns {dx, dy}, and an axis the layout cannot scroll gets 0. Example: START with a child
     * whose decorated start is 40 px and start padding is 16 px gives dx = 24, so the list scrolls
     * 24 px and the child's start meets the padded start.
     */
    @NonNull
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            if (gravity == Gravity.START) {
                out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager), false);
            } else {
                out[0] = distanceToEnd(targetView, getHorizontalHelper(layoutManager), false);
            }
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            if (gravity == Gravity.TOP) {
                out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager), false);
            } else {
                out[1] = distanceToEnd(targetView, getVerticalHelper(layoutManager), false);
            }
        } else {
            out[1] = 0;
        }
        return out;
    }

    /**
     * Positive when the child's start lies past the padded start. For right-to-left layouts it
     * hands off to distanceToEnd once; passing forceRTL as true stops the two methods from calling
     * each other endlessly.
     */
    public final int distanceToStart(@NonNull View targetView, @NonNull OrientationHelper helper, boolean forceRTL) {
        if (isRtl && !forceRTL) {
            return distanceToEnd(targetView, helper, true);
        }

        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /**
     * Negative when the child ends before the padded end. Example: decorated end 300 and
     * end-after-padding 340 give -40, so the list scrolls 40 px back and the child's end reaches
     * the padded end.
     */
    public final int distanceToEnd(@NonNull View targetView, @NonNull OrientationHelper helper, boolean forceRTL) {
        if (isRtl && !forceRTL) {
            return distanceToStart(targetView, helper, true);
        }

        return (helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding());
    }

    /**
     * A layout manager that is not a LinearLayoutManager gets null, which means no snap.
     */
    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            if (gravity == Gravity.TOP) {
                return findStartView(layoutManager, getVerticalHelper(layoutManager));
            } else if (gravity == Gravity.BOTTOM) {
                return findEndView(layoutManager, getVerticalHelper(layoutManager));
            } else if (gravity == Gravity.START) {
                return findStartView(layoutManager, getHorizontalHelper(layoutManager));
            } else if (gravity == Gravity.END) {
                return findEndView(layoutManager, getHorizontalHelper(layoutManager));
            }
        }
        return null;
    }

    @NonNull
    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    @NonNull
    private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    /**
     * Picks the first visible item when more than half of it shows, otherwise the next item.
     */
    @Nullable
    public final View findStartView(RecyclerView.LayoutManager layoutManager, @NonNull OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            final int firstChild = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (firstChild == RecyclerView.NO_POSITION) {
                return null;
            }

            final View child = layoutManager.findViewByPosition(firstChild);

            // The ratio is a measured extent divided by helper.getDecoratedMeasurement(child). Above 0.5 the child
            // counts as mostly shown and becomes the target. Example: 60 over 100 gives 0.6, so
            // this child is used; 40 over 100 gives 0.4, so the next child is used.
            float visibleRatio = isRtl ? (float) (helper.getTotalSpace() - helper.getDecoratedStart(child)) / helper.getDecoratedMeasurement(child) : (float) helper.getDecoratedEnd(child) / helper.getDecoratedMeasurement(child);
            // endOfList holds when findLastCompletelyVisibleItemPosition() equals the last index, getItemCount() - 1. In that case null is
            // returned, so no snap happens there.
            final boolean endOfList = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;

            if (visibleRatio > 0.5f && !endOfList) {
                return child;
            } else if (endOfList) {
                return null;
            }

            // findViewByPosition gives null when that position has no laid-out view.
            return layoutManager.findViewByPosition(firstChild + 1);
        } else {
            return null;
        }
    }

    /**
     * Mirror of findStartView for the end edge. It uses the last visible item, measures how much
     * of it shows from the end side, and falls back to the previous item.
     */
    @Nullable
    public final View findEndView(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            final int lastChild = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // -1 is the value of RecyclerView.NO_POSITION.
            if (lastChild == -1) {
                return null;
            }

            final View child = layoutManager.findViewByPosition(lastChild);

            // Example, left to right: total space 1000, decorated start 940 and measurement 100
            // give (1000 - 940) / 100 = 0.6, so the last visible child itself is chosen.
            float visibleRatio = isRtl ? (float) helper.getDecoratedEnd(child) / helper.getDecoratedMeasurement(child) : (float) (helper.getTotalSpace() - helper.getDecoratedStart(child)) / helper.getDecoratedMeasurement(child);
            // For end snapping, the list end is reached when findFirstCompletelyVisibleItemPosition() reports position 0.
            final boolean endOfList = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() == 0;

            if (visibleRatio > 0.5f && !endOfList) {
                return child;
            } else if (endOfList) {
                return null;
            }

            return layoutManager.findViewByPosition(lastChild - 1);
        } else {
            return null;
        }
    }

    /**
     * Moves the scroll listener from any previous view to the new one before the superclass
     * attaches, and passing null detaches it. The listener is added only when one was given to the
     * constructor.
     */
    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        if (attachedRecyclerView != null) {
            attachedRecyclerView.removeOnScrollListener(scrollListener);
        }
        attachedRecyclerView = recyclerView;
        if (recyclerView != null) {
            if (gravity == Gravity.START || gravity == Gravity.END) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    isRtl = recyclerView.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                }
            }
            if (snapListener != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
        // SnapHelper throws IllegalStateException here if the view already has a different
        // OnFlingListener.
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * Reads the position without scrolling. It gives NO_POSITION when no item is completely
     * visible.
     */
    public final int getTargetPosition(@NonNull final RecyclerView recyclerView) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // START and TOP report findFirstCompletelyVisibleItemPosition(); END and BOTTOM report findLastCompletelyVisibleItemPosition(). Other layout managers give
            // NO_POSITION.
            if (gravity == Gravity.START || gravity == Gravity.TOP) {
                return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            } else if (gravity == Gravity.END || gravity == Gravity.BOTTOM) {
                return ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Receives the adapter position once the list comes to rest.
     */
    public interface OnSnapListener {
        void onSnap(int position);
    }
}
