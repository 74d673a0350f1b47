/*
 * Reads one font glyph object from a Lottie JSON stream into a FontCharacter. It collects the
 * character, size, width, style and font family, plus the shape groups found in the "shapes" array
 * inside "data". Keys are matched by index against CHART_KEYS, and keys of the inner "data" object
 * against SHAPE_KEYS.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.FontCharacter;
import com.airbnb.lottie.model.content.ShapeGroup;
import com.airbnb.lottie.parser.moshi.JsonReader;

public class ChartParser {
  public static final JsonReader.Options CHART_KEYS = JsonReader.Options.of("ch", "size", "w", "style", "fFamily", "data");
  public static final JsonReader.Options SHAPE_KEYS = JsonReader.Options.of("shapes");

  public static FontCharacter parseChart(JsonReader reader, LottieComposition parseContext) throws IOException {
    List<ShapeGroup> data = new ArrayList<>();
    reader.beginObject();
    // Fields missing from the JSON keep these defaults, so a glyph without "ch" gets character 0
    // and a glyph without sizes gets 0.0.
    char ch = 0;
    double size = 0.0;
    double width = 0.0;
    String style = null;
    String fFamily = null;
    while (reader.hasNext()) {
      int i = reader.selectName(CHART_KEYS);
      switch (i) {
        case 0:
          // Only the first character of the string is kept; an empty string throws
          // StringIndexOutOfBoundsException from charAt(0).
          ch = reader.nextString().charAt(0);
          break;
        case 1:
          size = reader.nextDouble();
          break;
        case 2:
          width = reader.nextDouble();
          break;
        case 3:
          style = reader.nextString();
          break;
        case 4:
          fFamily = reader.nextString();
          break;
        case 5:
          reader.beginObject();
          while (reader.hasNext()) {
            i = reader.selectName(SHAPE_KEYS);
            // selectName returns -1 without consuming an unmatched name, so both the name and its
            // value must be skipped before the next key is read.
            if (i != 0) {
              reader.skipName();
              reader.skipValue();
              continue;
            }
            reader.beginArray();
            while (reader.hasNext()) {
              // Each array element is parsed as a shape and cast to ShapeGroup; an element of
              // another shape type throws ClassCastException.
              ShapeGroup shape = (ShapeGroup) ShapeParser.parseShape(reader, parseContext);
              data.add(shape);
            }
            reader.endArray();
          }
          reader.endObject();
          break;
        default:
          reader.skipName();
          reader.skipValue();
          break;
      }
    }
    reader.endObject();
    return new FontCharacter(data, ch, size, width, style, fFamily);
  }
}
