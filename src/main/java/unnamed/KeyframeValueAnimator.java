/*
 * Ignores the progress fraction f and returns the keyframe's startValue, so this method never
 * blends toward the end value.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class KeyframeValueAnimator extends vt<PathData> {
    public KeyframeValueAnimator(List<Keyframe<PathData>> list) {
        super(list);
    }

    @Override
    public PathData a(Keyframe<PathData> keyframe, float f) {
        return keyframe.startValue;
    }
}
