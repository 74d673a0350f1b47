/*
 * Immutable Lottie model of a rectangle: a name, an animatable position, size and corner radius,
 * and a hidden flag. toContent passes the model itself to a new RectangleContent for the given
 * drawable and layer. No value is changed after construction.
 */
package unnamed;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.RectangleContent;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

public class ShapeSpec implements ContentModel {
    public final AnimatablePointValue position;
    public final AnimatableFloatValue cornerRadius;
    public final boolean hidden;
    public final String name;
    public final AnimatablePointValue size;

    /**
     * Arguments come in the order name, position, size, corner radius, hidden, which differs from
     * the field declaration order.
     */
    public ShapeSpec(String str, AnimatablePointValue position, AnimatablePointValue size, AnimatableFloatValue cornerRadius, boolean z) {
        this.name = str;
        this.position = position;
        this.size = size;
        this.cornerRadius = cornerRadius;
        this.hidden = z;
    }

    public AnimatablePointValue getPosition() {
        return this.position;
    }

    public String getName() {
        return this.name;
    }

    public AnimatablePointValue getSize() {
        return this.size;
    }

    public AnimatableFloatValue getCornerRadius() {
        return this.cornerRadius;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    public Content toContent(LottieDrawable drawable, BaseLayer layer) {
        return new RectangleContent(drawable, layer, this);
    }
}
