/*
 * Draws a crop rectangle over the image that one finger can move or resize. onSizeChanged places
 * the first frame over the middle half of the view. onDraw fills the area outside the frame with
 * an even-odd path and strokes the frame. onTouchEvent picks a corner or the whole frame on
 * ACTION_DOWN, then applies each move's delta, clamped to the view, until UP or CANCEL. Setting
 * cropMode only triggers a redraw here.
 */
package tw.welvavo.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A crop frame over a picture: the area outside the frame is dimmed with the overlay colour and
 * the frame is drawn in the frame colour. A finger near a corner drags that corner, anywhere else
 * inside moves the frame. In FREE mode the frame takes any shape; the frame is in view pixels.
 */
public class CropView extends AppCompatImageView {

    public enum CropMode {
        FREE
    }

    /**
     * How close to a corner a touch must be to drag it, and the smallest frame side.
     */
    public static final float HANDLE_DP = 24f;

    public CropMode cropMode = CropMode.FREE;
    /**
     * ARGB values: the overlay is half-transparent black, the frame opaque white.
     */
    public int overlayColor = 0x80000000;
    public int frameColor = 0xffffffff;
    public RectF mFrameRectF;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays -1 when no corner is held, including while the whole frame is dragged; otherwise holds
     * the index returned by corner().
     */
    public int dragCorner = -1;
    /**
     * The last touch position; each move is applied as the delta from it.
     */
    public float lastX;
    public float lastY;

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
        invalidate();
    }

    public void setOverlayColor(int color) {
        this.overlayColor = color;
        invalidate();
    }

    public void setFrameColor(int color) {
        this.frameColor = color;
        invalidate();
    }

    /**
     * The frame in this view's pixels, or null before the view has a size.
     */
    public RectF getmFrameRectF() {
        return mFrameRectF;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame is created only on the first non-zero size, or after a zero size, so later
        // resizes keep the user's frame. For example, an 800x600 view starts with (200, 150, 600,
        // 450).
        if (w > 0 && h > 0 && (mFrameRectF == null || oldw == 0)) {
            mFrameRectF = new RectF(w / 4f, h / 4f, w * 3 / 4f, h * 3 / 4f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrameRectF == null) {
            return;
        }
        Path outside = new Path();
        // With even-odd filling, the frame's area is covered twice and stays clear, so only the
        // outside is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(mFrameRectF, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(overlayColor);
        canvas.drawPath(outside, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width is 3 pixels and is not scaled by density.
        paint.setStrokeWidth(3);
        paint.setColor(frameColor);
        canvas.drawRect(mFrameRectF, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFrameRectF == null) {
            return false;
        }
        // The handle size is in pixels: 24 dp at density 2 is 48 px.
        float handle = HANDLE_DP * getResources().getDisplayMetrics().density;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = corner(x, y, handle);
                // Corners are tested before containment, so a touch just outside the frame near a
                // corner still grabs it. A touch neither near a corner nor inside the frame is not
                // consumed.
                if (dragCorner < 0 && !mFrameRectF.contains(x, y)) {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                // The new frame is built on a copy and assigned only once complete.
                RectF frame = new RectF(mFrameRectF);
                if (dragCorner < 0) {
                    // Clamping the delta moves the frame without resizing it and keeps it inside
                    // the view. For example, with left at 10 and dx of -30, dx becomes -10 and the
                    // frame stops at the edge.
                    dx = Math.max(-frame.left, Math.min(getWidth() - frame.right, dx));
                    dy = Math.max(-frame.top, Math.min(getHeight() - frame.bottom, dy));
                    frame.offset(dx, dy);
                } else {
                    // Corners 0 and 2 move the left edge and 1 and 3 the right; corners 0 and 1
                    // move the top and 2 and 3 the bottom. Each edge stays inside the view and at
                    // least one handle from the opposite edge. For example, with a 48 px handle
                    // and right at 300, dragging left to 280 stops it at 252.
                    if (dragCorner == 0 || dragCorner == 2) {
                        frame.left = Math.max(0, Math.min(frame.right - handle, frame.left + dx));
                    } else {
                        frame.right = Math.min(getWidth(), Math.max(frame.left + handle, frame.right + dx));
                    }
                    if (dragCorner == 0 || dragCorner == 1) {
                        frame.top = Math.max(0, Math.min(frame.bottom - handle, frame.top + dy));
                    } else {
                        frame.bottom = Math.min(getHeight(), Math.max(frame.top + handle, frame.bottom + dy));
                    }
                }
                mFrameRectF = frame;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing the finger drops the held corner, so the next ACTION_DOWN picks
                // afresh.
                dragCorner = -1;
                return true;
            default:
                return false;
        }
    }

    /**
     * 0 top left, 1 top right, 2 bottom left, 3 bottom right, -1 none near.
     */
    int corner(float x, float y, float handle) {
        // Corners are tested in index order. When two corners both lie within the handle of the
        // touch, as in a small frame, the lower index wins.
        float[][] corners = {{mFrameRectF.left, mFrameRectF.top}, {mFrameRectF.right, mFrameRectF.top},
                {mFrameRectF.left, mFrameRectF.bottom}, {mFrameRectF.right, mFrameRectF.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= handle && Math.abs(y - corners[i][1]) <= handle) {
                return i;
            }
        }
        return -1;
    }
}
