package unnamed;

import android.os.Build;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a RecyclerView to one edge of one axis, chosen by gravity. START and END act on the
 * horizontal axis, TOP and BOTTOM on the vertical one. Only LinearLayoutManager gets a snap view;
 * any other layout manager yields null, so nothing snaps.
 */
public class GravitySnapHelper extends nf {

    public int gravity;

    public boolean isRtl;

    public boolean isScrolling;

    public @Nullable
    OnSnapListener snapListener;

    @Nullable public qf verticalHelper;
    @Nullable
    public qf horizontalHelper;

    public RecyclerView.t scrollListener = new RecyclerView.t() {
        @Override
        public void a(RecyclerView recyclerView, int newState) {
            super.a(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                isScrolling = false;
            }
            // The position is reported only after scrolling reaches idle, and only if a listener
            // exists. NO_POSITION, for example from an empty list, is never reported.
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
        // Only the four plain constants are accepted. Combinations such as START|TOP throw, and so
        // do LEFT or RIGHT, which are distinct values from START and END.
        if (gravity != Gravity.START && gravity != Gravity.END && gravity != Gravity.BOTTOM && gravity != Gravity.TOP) {
            throw new IllegalArgumentException("Invalid gravity value. Use START | END | BOTTOM | TOP constants");
        }
        this.gravity = gravity;
        this.snapListener = listener;
    }

    @NonNull
    @Override
    public int[] a(@NonNull RecyclerView.o layoutManager, @NonNull View targetView) {
        // out[0] is the horizontal offset and out[1] the vertical one. An axis that fails its
        // check stays 0.
        int[] out = new int[2];
        if (layoutManager.a()) {
            if (gravity == Gravity.START) {
                out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager), false);
            } else {
                out[0] = distanceToEnd(targetView, getHorizontalHelper(layoutManager), false);
            }
        } else {
            out[0] = 0;
        }

        if (layoutManager.b()) {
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

    public final int distanceToStart(@NonNull View targetView, @NonNull qf helper, boolean forceRTL) {
        // In RTL, start and end swap. The recursive call passes forceRTL = true so it cannot swap
        // back, so at most one swap happens per call.
        if (isRtl && !forceRTL) {
            return distanceToEnd(targetView, helper, true);
        }

        return helper.d(targetView) - helper.f();
    }

    public final int distanceToEnd(@NonNull View targetView, @NonNull qf helper, boolean forceRTL) {
        if (isRtl && !forceRTL) {
            return distanceToStart(targetView, helper, true);
        }

        return (helper.a(targetView) - helper.b());
    }

    @Nullable
    @Override
    public View c(RecyclerView.o layoutManager) {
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
    private qf getHorizontalHelper(@NonNull RecyclerView.o layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = qf.a(layoutManager);
        }
        return horizontalHelper;
    }

    @NonNull
    private qf getVerticalHelper(@NonNull RecyclerView.o layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = qf.b(layoutManager);
        }
        return verticalHelper;
    }

    @Nullable
    public final View findStartView(RecyclerView.o layoutManager, @NonNull qf helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            final int firstChild = ((LinearLayoutManager) layoutManager).I();
            if (firstChild == RecyclerView.NO_POSITION) {
                return null;
            }

            final View child = layoutManager.c(firstChild);

            // The ratio is a measured extent divided by helper.b(child). Above 0.5 the child
            // counts as mostly shown and becomes the target. Example: 60 over 100 gives 0.6, so
            // this child is used; 40 over 100 gives 0.4, so the next child is used.
            float visibleRatio = isRtl ? (float) (helper.g() - helper.d(child)) / helper.b(child) : (float) helper.a(child) / helper.b(child);
            // endOfList holds when J() equals the last index, j() - 1. In that case null is
            // returned, so no snap happens there.
            final boolean endOfList = ((LinearLayoutManager) layoutManager).J() == layoutManager.j() - 1;

            if (visibleRatio > 0.5f && !endOfList) {
                return child;
            } else if (endOfList) {
                return null;
            }

            // The next adapter position after the mostly hidden first child.
            return layoutManager.c(firstChild + 1);
        } else {
            return null;
        }
    }

    @Nullable
    public final View findEndView(@NonNull RecyclerView.o layoutManager, @NonNull qf helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            final int lastChild = ((LinearLayoutManager) layoutManager).L();
            if (lastChild == -1) {
                return null;
            }

            final View child = layoutManager.c(lastChild);

            float visibleRatio = isRtl ? (float) helper.a(child) / helper.b(child) : (float) (helper.g() - helper.d(child)) / helper.b(child);
            // For end snapping, the list end is reached when G() reports position 0.
            final boolean endOfList = ((LinearLayoutManager) layoutManager).G() == 0;

            if (visibleRatio > 0.5f && !endOfList) {
                return child;
            } else if (endOfList) {
                return null;
            }

            // The previous adapter position before the mostly hidden last child.
            return layoutManager.c(lastChild - 1);
        } else {
            return null;
        }
    }

    @Override
    public void a(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        if (recyclerView != null) {
            // Layout direction is read only for horizontal gravity and only on API 17 and later.
            // Otherwise isRtl stays false.
            if (gravity == Gravity.START || gravity == Gravity.END) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    isRtl = recyclerView.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                }
            }
            // The scroll listener is registered only here. A snapListener assigned after this call
            // is never reached through scrolling.
            if (snapListener != null) {
                recyclerView.a(scrollListener);
            }
        }
        super.a(recyclerView);
    }

    public final int getTargetPosition(@NonNull final RecyclerView recyclerView) {
        final RecyclerView.o layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // START and TOP report G(); END and BOTTOM report J(). Other layout managers give
            // NO_POSITION.
            if (gravity == Gravity.START || gravity == Gravity.TOP) {
                return ((LinearLayoutManager) layoutManager).G();
            } else if (gravity == Gravity.END || gravity == Gravity.BOTTOM) {
                return ((LinearLayoutManager) layoutManager).J();
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public interface OnSnapListener {
        void onSnap(int position);
    }
}
