/*
 * Parses one shape object of a Lottie composition. It scans keys until the type key ty is read,
 * then dispatches to the matching sub-parser, which keeps reading the same open object. Whatever
 * remains is skipped before the object is closed, and null is returned when ty is missing or
 * unknown.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.parser.AnimatableTransformParser;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.utils.Logger;

import java.io.IOException;

public class ShapeParser {
  /**
   * Index 0 matches ty and index 1 matches d; these are the numbers selectName returns below.
   */
  public static JsonReader.Options shapeTypeKey = JsonReader.Options.of("ty", "d");

  public static ContentModel parseShape(JsonReader reader, LottieComposition composition) throws IOException {
    String type = null;
    // The default 2 stays when d is absent or comes after ty; for example {"d":3,"ty":"el"} passes
    // 3 to the ellipse parser, but {"ty":"el","d":3} passes 2.
    int keyType = 2;

    reader.beginObject();
    // Stops reading keys as soon as the shape type is known.
    searchLoop:
    while (reader.hasNext()) {
      switch (reader.selectName(shapeTypeKey)) {
        case 0:
          type = reader.nextString();
          break searchLoop;
        case 1:
          keyType = reader.nextInt();
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    // Without ty every key has already been consumed, so the object can be closed at once.
    if (type == null) {
      reader.endObject();
      return null;
    }

    ContentModel shapeToReturn = null;
    switch (type) {
      case "gr":
        shapeToReturn = ShapeGroupParser.parse(reader, composition);
        break;
      case "st":
        shapeToReturn = ShapeStrokeParser.parse(reader, composition);
        break;
      case "gs":
        shapeToReturn = GradientStrokeParser.parse(reader, composition);
        break;
      case "fl":
        shapeToReturn = ShapeFillParser.parse(reader, composition);
        break;
      case "gf":
        shapeToReturn = GradientFillParser.parse(reader, composition);
        break;
      case "tr":
        shapeToReturn = AnimatableTransformParser.parse(reader, composition);
        break;
      case "sh":
        shapeToReturn = ShapePathParser.parse(reader, composition);
        break;
      case "el":
        shapeToReturn = EllipseShapeParser.parse(reader, composition, keyType);
        break;
      case "rc":
        shapeToReturn = RectangleShapeParser.parse(reader, composition);
        break;
      case "tm":
        shapeToReturn = TrimPathParser.parse(reader, composition);
        break;
      case "sr":
        shapeToReturn = PolystarShapeParser.parse(reader, composition);
        break;
      case "mm":
        shapeToReturn = MergePathsParser.parse(reader);
        // The warning is added each time a merge-paths shape is parsed.
        composition.addWarning("Animation contains merge paths. Merge paths are only " +
            "supported on KitKat+ and must be manually enabled by calling " +
            "enableMergePathsForKitKatAndAbove().");
        break;
      case "rp":
        shapeToReturn = RepeaterParser.parse(reader, composition);
        break;
      default:
    	  // An unknown type yields null; its remaining keys are skipped below.
    	  Logger.warning("Unknown shape type " + type);
    }

    // Drains any keys the sub-parser left unread, or all remaining keys for an unknown type, so
    // endObject finds the object's end.
    while (reader.hasNext()) {
      reader.skipValue();
    }
    reader.endObject();
    return shapeToReturn;
  }
}
