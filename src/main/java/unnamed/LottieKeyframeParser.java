/*
 * Reads a Lottie property object and collects keyframes from its "k" value. A string there is an
 * expression, which produces a warning and an empty list. A number array or a non-array value
 * yields one static keyframe, and an array of objects yields one animated keyframe each.
 * setupKeyframes then links neighbouring keyframes by frame and value.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.animation.keyframe.PathKeyframe;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LottieKeyframeParser {
  /**
   * Built once, so selectName can match "k" as index 0 without comparing strings each time.
   */
  public static JsonReader.Options kFieldName = JsonReader.Options.of("k");

  public static <T> List<Keyframe<T>> parseKeyframes(JsonReader j, LottieComposition composition,
      float scale, qx<T> valueFactory) throws IOException {
    List<Keyframe<T>> keyframes = new ArrayList<>();

    if (j.peek() == JsonReader.Token.STRING) {
      composition.addWarning("Lottie doesn't support expressions.");
      return keyframes;
    }

    j.beginObject();
    while (j.hasNext()) {
      switch (j.selectName(kFieldName)) {
        case 0:
          if (j.peek() == JsonReader.Token.BEGIN_ARRAY) {
            j.beginArray();
            // A first element that is a number means the whole array is one static value rather
            // than a list of keyframes.
            if (j.peek() == JsonReader.Token.NUMBER) {
              // For properties in which the static value is an array of numbers.
              keyframes.add(xw.a(j, composition, scale, valueFactory,
                  false));
            } else {
              while (j.hasNext()) {
                keyframes.add(xw.a(j, composition, scale, valueFactory,
                    true));
              }
            }
            j.endArray();
          } else {
            keyframes.add(xw.a(j, composition, scale, valueFactory,
                false));
          }
          break;
        default:
          // Keys other than "k" are skipped.
          j.skipValue();
      }
    }
    j.endObject();

    setupKeyframes(keyframes);

    return keyframes;
  }

  /**
   * Sets the end frame of each keyframe to the start frame of the next one, takes a missing
   * end value from the next keyframe's start value and drops an incomplete last keyframe.
   */
  public static <T> void setupKeyframes(List<? extends Keyframe<T>> keyframes) {
    int keyframeListSize = keyframes.size();

    // Keyframes starting at frames 0, 10 and 30 get end frames 10 and 30. The last one keeps its
    // own end frame.
    for (int i = 0; i < keyframeListSize - 1; i++) {
      Keyframe<T> currentKeyframe = keyframes.get(i);
      Keyframe<T> nextKeyframe = keyframes.get(i + 1);

      currentKeyframe.endFrame = nextKeyframe.startFrame;
      if (currentKeyframe.endValue == null && nextKeyframe.startValue != null) {
        currentKeyframe.endValue = nextKeyframe.startValue;
        // The path is built again after its end value has been filled in.
        if (currentKeyframe instanceof PathKeyframe) {
          ((PathKeyframe) currentKeyframe).createPath();
        }
      }
    }

    Keyframe lastKeyframe = keyframes.get(keyframeListSize - 1);
    // An incomplete last keyframe is dropped only when others exist, so a lone static keyframe is
    // kept.
    if ((lastKeyframe.startValue == null || lastKeyframe.endValue == null) && keyframes.size() > 1) {
      keyframes.remove(lastKeyframe);
    }
  }
}
