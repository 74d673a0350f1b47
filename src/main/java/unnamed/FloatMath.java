package unnamed;

public final class FloatMath {

    public static float distance(float f, float f2, float f3, float f4) {
        return (float) Math.hypot(f3 - f, f4 - f2);
    }

    public static float lerp(float f, float f2, float f3) {
        return (1.0f - f3) * f + f3 * f2;
    }

    public static float max4(float f, float f2, float f3, float f4) {
        if (f > f2 && f > f3 && f > f4) {
            return f;
        }
        if (!(f2 > f3) || !(f2 > f4)) {
            return f3 > f4 ? f3 : f4;
        }
        return f2;
    }

    // Distance from the point (f, f2) to the farthest corner of the rectangle (f3, f4, f5, f6).
    public static float quadMaxDistance(float f, float f2, float f3, float f4, float f5, float f6) {
        return max4(distance(f, f2, f3, f4), distance(f, f2, f5, f4), distance(f, f2, f5, f6), distance(f, f2, f3, f6));
    }
}
