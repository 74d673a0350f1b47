/*
 * Builds an integer PropertyValuesHolder that scales baseValue by scale, forward under
 * ANIMATION_SCALE and backward under ANIMATION_SCALE_REVERSE.
 */
package unnamed;

import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;

public class ReversibleScaleAnimator extends ScaleAnimatorBase {
    public ReversibleScaleAnimator(AnimatorOptions animatorOptions) {
        super(animatorOptions);
    }

    @Override
    public PropertyValuesHolder createHolder(boolean reverse) {
        PropertyValuesHolder ofInt;
        if (reverse) {
            int i = this.baseValue;
            // Reverse swaps the two ends: with baseValue 100 and scale 1.5 it runs from 150 to
            // 100. The product is truncated, so 10 * 1.25 gives 12.
            ofInt = PropertyValuesHolder.ofInt("ANIMATION_SCALE_REVERSE", (int) (i * this.scale), i);
        } else {
            int i2 = this.baseValue;
            ofInt = PropertyValuesHolder.ofInt("ANIMATION_SCALE", i2, (int) (i2 * this.scale));
        }
        ofInt.setEvaluator(new IntEvaluator());
        return ofInt;
    }
}
