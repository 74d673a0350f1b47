package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ShapeFillContent implements CanvasDrawable, ValueAnimation.Listener, ht {
    public ValueAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    public final List<jt> contents;
    public final is drawable;
    public final ValueAnimation<Integer, Integer> fillColorAnimation;
    public final boolean hidden;
    public final wv layer;
    public final String name;
    public final ValueAnimation<Integer, Integer> opacityAnimation;
    public final Paint paint;
    public final Path path;

    public ShapeFillContent(is lottieDrawable, wv layer, rv shapeFill) {
        Path path = new Path();
        this.path = path;
        this.paint = new AntiAliasPaint(1);
        this.contents = new ArrayList<>();
        this.layer = layer;
        this.name = shapeFill.c();
        this.hidden = shapeFill.e();
        this.drawable = lottieDrawable;
        if (shapeFill.a() != null && shapeFill.d() != null) {
            path.setFillType(shapeFill.b());
            ValueAnimation<Integer, Integer> createAnimation = shapeFill.a().a();
            this.fillColorAnimation = createAnimation;
            createAnimation.addUpdateListener(this);
            layer.a(this.fillColorAnimation);
            ValueAnimation<Integer, Integer> createAnimation2 = shapeFill.d().a();
            this.opacityAnimation = createAnimation2;
            createAnimation2.addUpdateListener(this);
            layer.a(this.opacityAnimation);
            return;
        }
        this.fillColorAnimation = null;
        this.opacityAnimation = null;
    }

    @Override
    public void onInvalidate() {
        this.drawable.invalidateSelf();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void a(List<zs> contentsBefore, List<zs> contentsAfter) {
        for (int i = 0; i < contentsAfter.size(); i++) {
            zs content = contentsAfter.get(i);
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
        Trace.beginSection("");
        this.paint.setColor(((ColorValueAnimation) this.fillColorAnimation).getIntValue());
        this.paint.setAlpha(cy.a((int) ((((i / 255.0f) * this.opacityAnimation.getValue().intValue()) / 100.0f) * 255.0f), 0, 255));
        ValueAnimation<ColorFilter, ColorFilter> valueAnimation = this.colorFilterAnimation;
        if (valueAnimation != null) {
            this.paint.setColorFilter(valueAnimation.getValue());
        }
        this.path.reset();
        for (int i2 = 0; i2 < this.contents.size(); i2++) {
            this.path.addPath(this.contents.get(i2).getPath(), matrix);
        }
        canvas.drawPath(this.path, this.paint);
        Trace.endSection("");
    }

    @Override
    public void drawRect(RectF rectF, Matrix matrix, boolean applyParents) {
        this.path.reset();
        for (int i = 0; i < this.contents.size(); i++) {
            this.path.addPath(this.contents.get(i).getPath(), matrix);
        }
        this.path.computeBounds(rectF, false);
        rectF.set(rectF.left - 1.0f, rectF.top - 1.0f, rectF.right + 1.0f, rectF.bottom + 1.0f);
    }

    @Override
    public void a(mu keyPath, int i, List<mu> accumulator, mu currentPartialKeyPath) {
        cy.a(keyPath, i, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void a(T t, gy<T> valueCallback) {
        if (t == ns.a) {
            this.fillColorAnimation.setValueCallback((gy<Integer>) valueCallback);
        } else if (t == ns.d) {
            this.opacityAnimation.setValueCallback((gy<Integer>) valueCallback);
        } else if (t == ns.C) {
            ValueAnimation<ColorFilter, ColorFilter> valueAnimation = this.colorFilterAnimation;
            if (valueAnimation != null) {
                this.layer.b(valueAnimation);
            }
            if (valueCallback == null) {
                this.colorFilterAnimation = null;
                return;
            }
            ValueCallbackAnimation valueCallbackAnimation = new ValueCallbackAnimation(valueCallback);
            this.colorFilterAnimation = valueCallbackAnimation;
            valueCallbackAnimation.addUpdateListener(this);
            this.layer.a(this.colorFilterAnimation);
        }
    }
}
