package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LottieKeyframeParser {
  public static tx.a kFieldName = tx.a.a("k");

  public static <T> List<ey<T>> parseKeyframes(tx j, gs composition,
      float scale, qx<T> valueFactory) throws IOException {
    List<ey<T>> keyframes = new ArrayList<>();

    if (j.m() == tx.b.STRING) {
      composition.a("Lottie doesn't support expressions.");
      return keyframes;
    }

    j.d();
    while (j.g()) {
      switch (j.a(kFieldName)) {
        case 0:
          if (j.m() == tx.b.BEGIN_ARRAY) {
            j.a();
            if (j.m() == tx.b.NUMBER) {
              // For properties in which the static value is an array of numbers.
              keyframes.add(xw.a(j, composition, scale, valueFactory,
                  false));
            } else {
              while (j.g()) {
                keyframes.add(xw.a(j, composition, scale, valueFactory,
                    true));
              }
            }
            j.e();
          } else {
            keyframes.add(xw.a(j, composition, scale, valueFactory,
                false));
          }
          break;
        default:
          j.p();
      }
    }
    j.f();

    setupKeyframes(keyframes);

    return keyframes;
  }

  /**
   * Sets the end frame of each keyframe to the start frame of the next one, takes a missing
   * end value from the next keyframe's start value and drops an incomplete last keyframe.
   */
  public static <T> void setupKeyframes(List<? extends ey<T>> keyframes) {
    int keyframeListSize = keyframes.size();

    for (int i = 0; i < keyframeListSize - 1; i++) {
      ey<T> currentKeyframe = keyframes.get(i);
      ey<T> nextKeyframe = keyframes.get(i + 1);

      currentKeyframe.f = nextKeyframe.e;
      if (currentKeyframe.c == null && nextKeyframe.b != null) {
        currentKeyframe.c = nextKeyframe.b;
        if (currentKeyframe instanceof xt) {
          ((xt) currentKeyframe).h();
        }
      }
    }

    ey lastKeyframe = keyframes.get(keyframeListSize - 1);
    if ((lastKeyframe.b == null || lastKeyframe.c == null) && keyframes.size() > 1) {
      keyframes.remove(lastKeyframe);
    }
  }
}
