package unnamed;

import com.amazonaws.AmazonClientException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JsonUtils {
    public static volatile JsonEngine jsonEngine = new DefaultJsonEngine();

    public static JsonReader createReader(Reader reader) {
        JsonEngine engine = jsonEngine;
        if (engine != null) {
            return engine.createParser(reader);
        }
        throw new IllegalStateException("Json engine is unavailable.");
    }

    public static Map<String, String> parseMap(Reader reader) {
        JsonReader jsonReader = createReader(reader);
        try {
            if (jsonReader.peek() == null) {
                return Collections.emptyMap();
            }
            HashMap hashMap = new HashMap();
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                if (jsonReader.isContainer()) {
                    jsonReader.skipValue();
                } else {
                    hashMap.put(name, jsonReader.nextString());
                }
            }
            jsonReader.endObject();
            jsonReader.close();
            return Collections.unmodifiableMap(hashMap);
        } catch (IOException e) {
            throw new AmazonClientException("Unable to parse JSON String.", e);
        }
    }

    public static JsonWriter2 createWriter(Writer writer) {
        JsonEngine engine = jsonEngine;
        if (engine != null) {
            return engine.createWriter(writer);
        }
        throw new IllegalStateException("Json engine is unavailable.");
    }
}
