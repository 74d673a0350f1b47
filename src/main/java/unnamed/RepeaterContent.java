/*
 * Implements a Lottie repeater: it takes over every content listed before it into one
 * ContentGroup, then renders or outlines that group several times. The copy count, offset and
 * transform are keyframe animations registered on the layer, and any change to them invalidates
 * the drawable. absorbContent must run before getPath, draw, setContents or getBounds, because
 * contentGroup stays null until then. Each copy i uses the transform's repeater matrix at i +
 * offset, and draw also fades alpha across copies from start to end opacity.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.ContentGroup;
import com.airbnb.lottie.animation.content.DrawingContent;
import com.airbnb.lottie.animation.content.KeyPathElementContent;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.TransformKeyframeAnimation;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.Repeater;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent implements DrawingContent, PathContent, GreedyContent, BaseKeyframeAnimation.AnimationListener, KeyPathElementContent {
    public ContentGroup contentGroup;
    public final Matrix matrix = new Matrix();
    public final Path path = new Path();
    public final LottieDrawable drawable;
    public final BaseLayer layer;
    public final String name;
    public final boolean hidden;
    public final BaseKeyframeAnimation<Float, Float> copies;
    public final BaseKeyframeAnimation<Float, Float> offset;
    public final TransformKeyframeAnimation transform;

    /**
     * Adding the animations to the layer lets the layer drive their progress; the listeners route
     * value changes to onValueChanged.
     */
    public RepeaterContent(LottieDrawable drawable, BaseLayer layer, Repeater repeaterShape) {
        this.drawable = drawable;
        this.layer = layer;
        name = repeaterShape.getName();
        hidden = repeaterShape.isHidden();
        copies = repeaterShape.getCopies().createAnimation();
        layer.addAnimation(copies);
        copies.addUpdateListener(this);
        offset = repeaterShape.getOffset().createAnimation();
        layer.addAnimation(offset);
        offset.addUpdateListener(this);
        transform = repeaterShape.getTransform().createAnimation();
        transform.addAnimationsToLayer(layer);
        transform.addListener(this);
    }

    /**
     * Moves every content that precedes this one out of the iterator and into the repeated group.
     */
    @Override
    public void absorbContent(ListIterator<Content> contentsIter) {
        // Absorbing only once keeps a later pass from emptying the list again.
        if (contentGroup != null) {
            return;
        }
        // Walks back until this repeater has been returned, leaving the cursor just before it.
        while (contentsIter.hasPrevious() && contentsIter.previous() != this) {}
        List<Content> contents = new ArrayList<>();
        // Each preceding content is removed from the shared list, so only the group draws it from
        // now on.
        while (contentsIter.hasPrevious()) {
            contents.add(contentsIter.previous());
            contentsIter.remove();
        }
        // Items were gathered last-to-first, so reversing restores their original order.
        Collections.reverse(contents);
        contentGroup = new ContentGroup(drawable, layer, "Repeater", hidden, contents, null);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Path getPath() {
        Path contentPath = contentGroup.getPath();
        path.reset();
        float copies = this.copies.getValue().floatValue();
        float offset = this.offset.getValue().floatValue();
        // The copy count is truncated, e.g. 3.7 gives copies 2, 1 and 0, all appended to one
        // reused path.
        for (int i = (int) copies - 1; i >= 0; i--) {
            matrix.set(transform.getMatrixForRepeater(i + offset));
            path.addPath(contentPath, matrix);
        }
        return path;
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        contentGroup.setContents(contentsBefore, contentsAfter);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        float copies = this.copies.getValue().floatValue();
        float offset = this.offset.getValue().floatValue();
        // Opacities are stored as percentages and are scaled to 0 to 1 here.
        float startOpacity = (Float) transform.getStartOpacity().getValue() / 100.0F;
        float endOpacity = (Float) transform.getEndOpacity().getValue() / 100.0F;
        // Copies are drawn from the highest index down, so copy 0 is painted last, on top.
        for (int i = (int) copies - 1; i >= 0; i--) {
            matrix.set(parentMatrix);
            float copyIndex = i;
            matrix.preConcat(transform.getMatrixForRepeater(copyIndex + offset));
            // The fraction is i / copies, e.g. copies 4, start 1.0, end 0.2, i 2 gives 0.6, so
            // parentAlpha 255 becomes 153; the last copy never reaches the full end opacity.
            float alpha = parentAlpha * MiscUtils.lerp(startOpacity, endOpacity, copyIndex / copies);
            contentGroup.draw(canvas, matrix, (int) alpha);
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // Bounds come from the group alone, without any per-copy repeater matrix.
        contentGroup.getBounds(outBounds, parentMatrix, applyParents);
    }

    @Override
    public void onValueChanged() {
        // Invalidation makes the drawable redraw with the new copy count, offset or transform.
        drawable.invalidateSelf();
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
        // Transform properties are handled first; after that only the copy and offset properties
        // are taken, and others are ignored.
        if (transform.applyValueCallback(property, callback)) {
            return;
        }
        if (property == LottieProperty.REPEATER_COPIES) {
            copies.setValueCallback((LottieValueCallback<Float>) callback);
        } else if (property == LottieProperty.REPEATER_OFFSET) {
            offset.setValueCallback((LottieValueCallback<Float>) callback);
        }
    }
}
