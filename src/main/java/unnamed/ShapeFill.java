/*
 * Immutable Lottie model for a shape's fill: its fill type, animated color and opacity, enabled
 * state and hidden flag. A renderer obtains drawable content from it through toContent.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.layer.BaseLayer;

public class ShapeFill implements ContentModel {
  public final String name;

  public final boolean fillEnabled;
  public final Path.FillType fillType;
  /**
   * Holds color keyframes; opacity uses Lottie's AnimatableIntegerValue instead.
   */
  public final IntegerKeyframeAnimation colorAnimation;
  public final AnimatableIntegerValue opacityAnimation;
  public final boolean hidden;

  public ShapeFill(String name,
      boolean fillEnabled,
      Path.FillType fillType,
      IntegerKeyframeAnimation colorAnimation,
      AnimatableIntegerValue opacityAnimation,
      boolean hidden) {
    this.name = name;
    this.fillEnabled = fillEnabled;
    this.fillType = fillType;
    this.colorAnimation = colorAnimation;
    this.opacityAnimation = opacityAnimation;
    this.hidden = hidden;
  }

  public boolean isHidden() {
    return hidden;
  }

  public IntegerKeyframeAnimation getColorAnimation() {
    return colorAnimation;
  }

  public Path.FillType getFillType() {
    return fillType;
  }

  public String getName() {
    return name;
  }

  public AnimatableIntegerValue getOpacity() {
    return opacityAnimation;
  }

  @Override
  public String toString() {
    // Only fillEnabled is printed; the name, fill type and animations do not appear.
    return "ShapeFill{" +
        "color=, fillEnabled=" +
        fillEnabled +
        '}';
  }

  @Override
  public Content toContent(LottieDrawable drawable, BaseLayer layer) {
    // Each call builds a new ShapeFillContent for the given drawable and layer, with this model as
    // its source of values.
    return new ShapeFillContent(drawable, layer, this);
  }
}
