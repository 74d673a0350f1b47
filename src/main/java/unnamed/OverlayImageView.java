/*
 * ImageView that draws an extra, optional drawable on top of its own content. The drawable is
 * sized to the whole view, follows the view's drawable state and routes its invalidations to the
 * view. OverlayState wraps a drawable that may be null, and each of its methods does nothing when
 * it is null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class OverlayImageView extends ImageView {
	public OverlayImageView(Context context) {
		super(context);
	}

	public static class OverlayState {
		public final Drawable drawable;

		public OverlayState(Drawable drawable) {
			this.drawable = drawable;
		}

		public void detachFrom(ImageView imageView) {
			if (drawable != null) {
				drawable.setCallback((Drawable.Callback) null);
				imageView.unscheduleDrawable(drawable);
			}
		}

		public void setBoundsSize(int width, int height) {
			if (drawable != null) {
				drawable.setBounds(0, 0, width, height);
			}
		}

		public void updateState(int[] states) {
			if (drawable != null && drawable.isStateful()) {
				drawable.setState(states);
			}
		}

		public void drawOverlay(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}

	public OverlayState overlay = new OverlayState(null);

	public void setOverlayDrawable(Drawable drawable) {
		// The identity check stops a drawable that is already set from being detached and then
		// attached again.
		if (drawable == overlay.drawable) {
			return;
		}

		// The old overlay's callback is cleared and its scheduled actions are removed before it is
		// replaced.
		overlay.detachFrom(this);

		if (drawable != null) {
			// With the view as callback, the drawable's invalidations arrive in invalidateDrawable
			// below.
			drawable.setCallback(this);
		}

		overlay = new OverlayState(drawable);
		overlay.updateState(getDrawableState());

		// The layout pass calls onMeasure, which sets the new overlay's bounds.
		requestLayout();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		overlay.setBoundsSize(w, h);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		overlay.setBoundsSize(getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		overlay.drawOverlay(canvas);
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		overlay.updateState(getDrawableState());
	}

	@Override
	public void invalidateDrawable(Drawable drawable) {
		// The image's own handling does not cover the overlay, so for the overlay the whole view
		// is redrawn instead.
		if (drawable == overlay.drawable) {
			invalidate();
		} else {
			super.invalidateDrawable(drawable);
		}
	}
}
