/*
 * Corner treatment that draws a circular arc of the given angle, starting at (0, hpg·radius),
 * inside a square with side 2·hpg·radius.
 */
package unnamed;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public class ArcPathShape extends CornerTreatment {
    public float lastAngle = -1.0F;

    @Override
    public void getCornerPath(ShapePath shape, float angle, float radius, float hpg) {
        shape.reset(0.0F, hpg * radius, 180.0F, 180.0F - angle);
        float sw = hpg * 2.0F * radius;
        shape.addArc(0.0F, 0.0F, sw, sw, 180.0F, angle);
    }
}
