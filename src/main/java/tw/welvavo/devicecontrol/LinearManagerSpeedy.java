/*
 * Layout manager that makes smoothScrollToPosition move at 120 milliseconds per inch and stop with
 * the target item at the start edge.
 */
package tw.welvavo.devicecontrol;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * A LinearLayoutManager whose smoothScrollToPosition uses a LinearSmoothScroller with its own per-pixel
 * speed.
 */
public class LinearManagerSpeedy extends LinearLayoutManager {
  /**
   * Matches the constructor signature RecyclerView uses when the layout manager is named in XML.
   */
  public LinearManagerSpeedy(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public LinearManagerSpeedy(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                     int position) {
    RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
      @Override
      public PointF computeScrollVectorForPosition(int targetPosition) {
        return super.computeScrollVectorForPosition(targetPosition);
      }

      @Override
      public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel, 120 divided by densityDpi, so 120 ms per inch on any screen; at
        // 480 dpi this is 0.25 ms per pixel, and 1000 pixels take about 250 ms.
        return 120 / (float) displayMetrics.densityDpi;
      }

      @Override
      public int getHorizontalSnapPreference() {
        // -1 is LinearSmoothScroller.SNAP_TO_START: the item's start edge is aligned with the
        // parent's start edge, while the vertical preference keeps its default.
        return -1;
      }
    };

    // A negative position returns before any scroll starts, and the scroller built above is
    // discarded.
    if (position < 0) return;

    smoothScroller.setTargetPosition(position);
    startSmoothScroll(smoothScroller);
  }
}
