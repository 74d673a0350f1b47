/*
 * Draws an optional foreground drawable over a LinearLayoutCompat's children, placed by a gravity
 * within either the whole view or its padded area. The constructor reads the gravity, drawable and
 * padding flag from styled attributes, and setForeground wires up the drawable's callback and
 * state. Layout and size changes set boundsDirty, and draw recomputes the drawable's bounds only
 * while that flag is set, then paints it after the children.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import androidx.appcompat.widget.LinearLayoutCompat;
import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

public class ForegroundLinearLayout extends LinearLayoutCompat {
  public Drawable foreground;

  public final Rect selfBounds = new Rect();
  public final Rect overlayBounds = new Rect();

  /**
   * 119 is Gravity.FILL, so by default the foreground stretches across its whole bounding
   * rectangle.
   */
  public int foregroundGravity = 119;

  public boolean foregroundInsidePadding = true;

  /**
   * Set by layout or size changes, and cleared by draw once it has recomputed the foreground
   * bounds.
   */
  public boolean boundsDirty = false;

  public ForegroundLinearLayout(Context context) {
    this(context, null);
  }

  public ForegroundLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.ForegroundLinearLayout, defStyle, 0);
    this.foregroundGravity = a.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, this.foregroundGravity);
    Drawable d = a.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
    if (d != null) {
      // Goes through setForeground so the callback, state and draw flag are set up just as for a
      // change at runtime.
      this.setForeground(d);
    }

    this.foregroundInsidePadding = a.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
    // The TypedArray must be recycled once every attribute has been read.
    a.recycle();
  }

  @Override
  public int getForegroundGravity() {
    return this.foregroundGravity;
  }

  @Override
  public void setForegroundGravity(int gravity) {
    if (this.foregroundGravity != gravity) {
      // Default to start and top when no horizontal or vertical gravity is given.
      if ((8388615 & gravity) == 0) {
        gravity |= 8388611;
      }

      if ((gravity & 112) == 0) {
        gravity |= 48;
      }

      this.foregroundGravity = gravity;
      if (this.foregroundGravity == 119 && this.foreground != null) {
        Rect padding = new Rect();
        this.foreground.getPadding(padding);
      }

      this.requestLayout();
    }
  }

  @Override
  public boolean verifyDrawable(Drawable who) {
    return super.verifyDrawable(who) || who == this.foreground;
  }

  @Override
  public void jumpDrawablesToCurrentState() {
    super.jumpDrawablesToCurrentState();
    if (this.foreground != null) {
      this.foreground.jumpToCurrentState();
    }

  }

  @Override
  public void drawableStateChanged() {
    super.drawableStateChanged();
    if (this.foreground != null && this.foreground.isStateful()) {
      this.foreground.setState(this.getDrawableState());
    }

  }

  @Override
  public void drawableHotspotChanged(float x, float y) {
    super.drawableHotspotChanged(x, y);
    if (this.foreground != null) {
      this.foreground.setHotspot(x, y);
    }

  }

  @Override
  public Drawable getForeground() {
    return this.foreground;
  }

  @Override
  public void setForeground(Drawable drawable) {
    if (this.foreground != drawable) {
      if (this.foreground != null) {
        // Detaches the outgoing drawable so it can no longer invalidate this view or schedule work
        // on it.
        this.foreground.setCallback((Drawable.Callback) null);
        this.unscheduleDrawable(this.foreground);
      }

      this.foreground = drawable;
      if (drawable != null) {
        // The view must draw itself for draw() to paint the foreground; with no foreground it may
        // skip drawing.
        this.setWillNotDraw(false);
        drawable.setCallback(this);
        if (drawable.isStateful()) {
          drawable.setState(this.getDrawableState());
        }

        if (this.foregroundGravity == 119) {
          Rect padding = new Rect();
          drawable.getPadding(padding);
        }
      } else {
        this.setWillNotDraw(true);
      }

      this.requestLayout();
      this.invalidate();
    }
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // ORed in so that an unchanged layout never clears a dirty flag set by onSizeChanged or an
    // earlier pass.
    this.boundsDirty |= changed;
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    this.boundsDirty = true;
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    Drawable foreground = this.foreground;
    if (foreground != null) {
      // Bounds are cached in overlayBounds and recomputed only after a layout or size change.
      if (this.boundsDirty) {
        this.boundsDirty = false;
        Rect selfBounds = this.selfBounds;
        Rect overlayBounds = this.overlayBounds;
        int w = this.getRight() - this.getLeft();
        int h = this.getBottom() - this.getTop();
        if (this.foregroundInsidePadding) {
          // With the flag true the box is the whole view, so 200 by 100 gives 0,0,200,100;
          // otherwise padding is subtracted, so 10 px on each side gives 10,10,190,90.
          selfBounds.set(0, 0, w, h);
        } else {
          selfBounds.set(this.getPaddingLeft(), this.getPaddingTop(), w - this.getPaddingRight(), h - this.getPaddingBottom());
        }

        // Places the drawable's intrinsic size inside selfBounds by gravity; with the default fill
        // gravity, overlayBounds equals selfBounds.
        Gravity.apply(this.foregroundGravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
        foreground.setBounds(overlayBounds);
      }

      foreground.draw(canvas);
    }

  }
}
