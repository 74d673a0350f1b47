package unnamed;

public class ArcPathShape extends CornerShape {
    public float lastAngle = -1.0F;

    @Override
    public void drawShape(PathBuilder shape, float angle, float radius, float hpg) {
        shape.begin(0.0F, hpg * radius, 180.0F, 180.0F - angle);
        float sw = hpg * 2.0F * radius;
        shape.addArc(0.0F, 0.0F, sw, sw, 180.0F, angle);
    }
}
