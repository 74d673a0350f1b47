/*
 * Reads a Lottie font description from a JSON object into a Font. Keys are matched by their
 * position in FONT_KEYS, so the switch cases have to stay in the same order as the Options list.
 */
package unnamed;

import java.io.IOException;
import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.parser.moshi.JsonReader;

public class FontParser {
  public static final JsonReader.Options FONT_KEYS =
      JsonReader.Options.of("fFamily", "fName", "fStyle", "ascent");

  public static Font parse(JsonReader reader) throws IOException {
    String style = null;
    String fontFamily = null;
    String name = null;
    float ascent = 0f;

    // Keys may appear in any order. A key that is absent leaves its field null, or 0 for ascent.
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(FONT_KEYS)) {
        case 0:
          fontFamily = reader.nextString();
          break;
        case 1:
          name = reader.nextString();
          break;
        case 2:
          style = reader.nextString();
          break;
        case 3:
          ascent = (float) reader.nextDouble();
          break;
        default:
          // Unknown keys are skipped name and value together, so the reader stays positioned on
          // the next entry.
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    return new Font(fontFamily, name, style, ascent);
  }
}
