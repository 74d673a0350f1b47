package unnamed;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    /**
     * Creates and inflates a View from the specified info.
     */
    public static View inflateView(LayoutInflater inflater, OverlayComponent info) {
        View view = info.createView(inflater);
        MaskView.LayoutParams params = new MaskView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.offsetX = info.getOffsetX();
        params.offsetY = info.getOffsetY();
        params.anchor = info.getAnchor();
        params.fitPosition = info.getFitPosition();

        view.setLayoutParams(params);
        return view;
    }

    /**
     * Get the bounds of the specified view in window coordsys, shifted by -dx, -dy.
     */
    public static Rect getWindowBounds(View v, int dx, int dy) {
        int[] coords = new int[2];
        v.getLocationInWindow(coords);
        Rect r = new Rect();
        r.set(coords[0], coords[1], coords[0] + v.getMeasuredWidth(), coords[1] + v.getMeasuredHeight());
        r.offset(-dx, -dy);
        return r;
    }
}
