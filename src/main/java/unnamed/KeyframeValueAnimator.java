package unnamed;

import java.util.List;

public class KeyframeValueAnimator extends vt<PathData> {
    public KeyframeValueAnimator(List<ey<PathData>> list) {
        super(list);
    }

    @Override
    public PathData a(ey<PathData> keyframe, float f) {
        return keyframe.b;
    }
}
