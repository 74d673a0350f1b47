/*
 * Lottie keyframe animation that turns interpolated shape data into an Android Path.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class ShapeKeyframeAnimation extends BaseKeyframeAnimation<ShapeData, Path> {
    public final Path path = new Path();
    public final ShapeData shapeInterpolator = new ShapeData();

    public ShapeKeyframeAnimation(List<Keyframe<ShapeData>> list) {
        super(list);
    }

    @Override
    public Path getValue(Keyframe<ShapeData> keyframe, float keyframeProgress) {
        // The same ShapeData and Path objects are reused on every call, so the returned Path is
        // overwritten by the next getValue and must be used before then.
        this.shapeInterpolator.interpolateBetween(keyframe.startValue, keyframe.endValue, keyframeProgress);
        MiscUtils.getPathFromData(this.shapeInterpolator, this.path);
        return this.path;
    }
}
