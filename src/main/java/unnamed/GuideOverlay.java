package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A first-use guide over the whole activity: the screen is darkened except for a framed hole
 * around the view it points at, with its hints below (or above) the hole.
 */
public class GuideOverlay {

    public final GuideOverlayBuilder builder;
    public boolean checkLocation;
    public Layer layer;
    /**
     * The list the view is a row of, and the row's position: a list may show the row in another
     * view once it rebinds, so the guide follows the row.
     */
    public RecyclerView list;
    public int row = RecyclerView.NO_POSITION;

    public GuideOverlay(GuideOverlayBuilder builder) {
        this.builder = builder;
    }

    /**
     * Follows the view (in a list, its row) when it moves while the guide is shown.
     */
    public void setCheckLocation(boolean checkLocation) {
        this.checkLocation = checkLocation;
    }

    public void show(Activity activity) {
        if (activity == null || layer != null || builder.targetView == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (builder.targetView.getParent() instanceof RecyclerView) {
            list = (RecyclerView) builder.targetView.getParent();
            row = list.getChildLayoutPosition(builder.targetView);
        }
        layer = new Layer(activity);
        decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        close(false);
    }

    public void close(boolean cancelled) {
        if (layer == null) {
            return;
        }
        if (layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
        if (builder.listener != null) {
            if (cancelled) {
                builder.listener.onCancel();
            } else {
                builder.listener.onDismiss();
            }
        }
    }

    public class Layer extends FrameLayout {
        public final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final RectF hole = new RectF();
        public final LinearLayout hints;

        public Layer(Context context) {
            super(context);
            setWillNotDraw(false);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            hints = new LinearLayout(context);
            hints.setOrientation(LinearLayout.VERTICAL);
            for (GuideOverlayBuilder.Component component : builder.components) {
                hints.addView(component.createView(context));
            }
            addView(hints, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            findHole();
        }

        public void findHole() {
            int[] target = new int[2];
            int[] self = new int[2];
            RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForLayoutPosition(row);
            View view = holder == null ? builder.targetView : holder.itemView;
            view.getLocationInWindow(target);
            getLocationInWindow(self);
            Rect r = new Rect(target[0] - self[0], target[1] - self[1],
                    target[0] - self[0] + view.getWidth(), target[1] - self[1] + view.getHeight());
            r.inset(-builder.padding, -builder.padding);
            hole.set(r);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (checkLocation) {
                findHole();
            }
            int below = (int) hole.bottom;
            int height = hints.getMeasuredHeight();
            int y = below + height <= bottom - top ? below : Math.max(0, (int) hole.top - height);
            int x = Math.max(0, Math.min((int) hole.left, right - left - hints.getMeasuredWidth()));
            hints.layout(x, y, x + hints.getMeasuredWidth(), y + height);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (checkLocation) {
                // The view may have moved without this layer being laid out again.
                float left = hole.left, top = hole.top;
                findHole();
                if (hole.left != left || hole.top != top) {
                    requestLayout();
                }
            }
            // The hole is cleared in a layer of its own, so the screen underneath shows through it.
            int saved = canvas.saveLayer(null, null);
            canvas.drawColor(Color.argb(builder.alpha, 0, 0, 0));
            canvas.drawRoundRect(hole, builder.cornerRadius, builder.cornerRadius, clear);
            canvas.restoreToCount(saved);
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean inHole = hole.contains(event.getX(), event.getY());
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (builder.autoDismiss || (!inHole && !builder.outsideTouchable))) {
                close(false);
            }
            // Touches in the hole reach the view underneath unless the guide covers it.
            return !(inHole && !builder.overlayTarget);
        }
    }
}
