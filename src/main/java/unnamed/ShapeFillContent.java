/*
 * Draws a filled shape within a Lottie layer. setContents collects the jt contents that follow
 * this fill, and each draw or getBounds call rebuilds one shared Path from their paths under the
 * given matrix. Fill color and opacity come from keyframe animations registered on the layer,
 * whose updates reach onValueChanged and invalidate the drawable. addValueCallback lets callers
 * override the color, the opacity or an optional color filter at run time.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.airbnb.lottie.L;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.LPaint;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.DrawingContent;
import com.airbnb.lottie.animation.content.KeyPathElementContent;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ColorKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.List;

public class ShapeFillContent implements DrawingContent, BaseKeyframeAnimation.AnimationListener, KeyPathElementContent {
    /**
     * Stays null until a COLOR_FILTER callback is added, and draw applies the filter only when it
     * is set.
     */
    public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    public final List<jt> contents;
    public final LottieDrawable drawable;
    public final BaseKeyframeAnimation<Integer, Integer> fillColorAnimation;
    /**
     * When true, draw returns at once and paints nothing, while getBounds still measures the
     * paths.
     */
    public final boolean hidden;
    public final BaseLayer layer;
    public final String name;
    public final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
    public final Paint paint;
    /**
     * Scratch path that draw and getBounds reset before each use, so its contents hold only for
     * the duration of that call.
     */
    public final Path path;

    public ShapeFillContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapeFill shapeFill) {
        Path path = new Path();
        this.path = path;
        this.paint = new LPaint(1);
        this.contents = new ArrayList<>();
        this.layer = layer;
        this.name = shapeFill.getName();
        this.hidden = shapeFill.isHidden();
        this.drawable = lottieDrawable;
        // Both animations are created only when color and opacity are both present; otherwise both
        // stay null and the path keeps its default fill type.
        if (shapeFill.getColorAnimation() != null && shapeFill.getOpacity() != null) {
            path.setFillType(shapeFill.getFillType());
            BaseKeyframeAnimation<Integer, Integer> createAnimation = shapeFill.getColorAnimation().createAnimation();
            this.fillColorAnimation = createAnimation;
            // The listener makes each progress change invalidate the drawable, and adding the
            // animation to the layer lets the layer drive its progress.
            createAnimation.addUpdateListener(this);
            layer.addAnimation(this.fillColorAnimation);
            BaseKeyframeAnimation<Integer, Integer> createAnimation2 = shapeFill.getOpacity().createAnimation();
            this.opacityAnimation = createAnimation2;
            createAnimation2.addUpdateListener(this);
            layer.addAnimation(this.opacityAnimation);
            return;
        }
        this.fillColorAnimation = null;
        this.opacityAnimation = null;
    }

    @Override
    public void onValueChanged() {
        this.drawable.invalidateSelf();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only the contents after this fill are looked at, and only jt instances are kept; a
        // second call appends to the list rather than replacing it.
        for (int i = 0; i < contentsAfter.size(); i++) {
            Content content = contentsAfter.get(i);
            if (content instanceof jt) {
                this.contents.add((jt) content);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, int i) {
        if (this.hidden) {
            return;
        }
        L.beginSection("");
        this.paint.setColor(((ColorKeyframeAnimation) this.fillColorAnimation).getIntValue());
        // Parent alpha i (0 to 255) is scaled by opacity (0 to 100): i = 255 and opacity 50 give
        // 0.5 * 255 = 127.5, truncated to 127, then clamped to 0..255.
        this.paint.setAlpha(MiscUtils.clamp((int) ((((i / 255.0f) * this.opacityAnimation.getValue().intValue()) / 100.0f) * 255.0f), 0, 255));
        BaseKeyframeAnimation<ColorFilter, ColorFilter> valueAnimation = this.colorFilterAnimation;
        if (valueAnimation != null) {
            this.paint.setColorFilter(valueAnimation.getValue());
        }
        this.path.reset();
        for (int i2 = 0; i2 < this.contents.size(); i2++) {
            this.path.addPath(this.contents.get(i2).getPath(), matrix);
        }
        // All collected paths go into one drawPath call, so where subpaths overlap, the result
        // follows the fill type set in the constructor.
        canvas.drawPath(this.path, this.paint);
        L.endSection("");
    }

    @Override
    public void getBounds(RectF rectF, Matrix matrix, boolean applyParents) {
        this.path.reset();
        for (int i = 0; i < this.contents.size(); i++) {
            this.path.addPath(this.contents.get(i).getPath(), matrix);
        }
        this.path.computeBounds(rectF, false);
        // Grows the bounds by 1 on every side, so a path spanning 0..10 reports -1..11.
        rectF.set(rectF.left - 1.0f, rectF.top - 1.0f, rectF.right + 1.0f, rectF.bottom + 1.0f);
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int i, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.resolveKeyPath(keyPath, i, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T t, LottieValueCallback<T> valueCallback) {
        // Properties are matched by identity against the LottieProperty constants, and any other
        // property is ignored.
        if (t == LottieProperty.COLOR) {
            this.fillColorAnimation.setValueCallback((LottieValueCallback<Integer>) valueCallback);
        } else if (t == LottieProperty.OPACITY) {
            this.opacityAnimation.setValueCallback((LottieValueCallback<Integer>) valueCallback);
        } else if (t == LottieProperty.COLOR_FILTER) {
            BaseKeyframeAnimation<ColorFilter, ColorFilter> valueAnimation = this.colorFilterAnimation;
            if (valueAnimation != null) {
                // The previous filter animation is removed from the layer first, so replacing the
                // callback does not leave two animations registered.
                this.layer.removeAnimation(valueAnimation);
            }
            // A null callback only clears the filter field, and no new animation is registered.
            if (valueCallback == null) {
                this.colorFilterAnimation = null;
                return;
            }
            ValueCallbackKeyframeAnimation valueCallbackAnimation = new ValueCallbackKeyframeAnimation(valueCallback);
            this.colorFilterAnimation = valueCallbackAnimation;
            valueCallbackAnimation.addUpdateListener(this);
            this.layer.addAnimation(this.colorFilterAnimation);
        }
    }
}
