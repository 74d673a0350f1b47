/*
 * Obtains JSON readers and writers from a replaceable shared engine. parseMap reads one flat JSON
 * object into an unmodifiable map of string values.
 */
package unnamed;

import com.amazonaws.AmazonClientException;
import com.amazonaws.util.json.AwsJsonFactory;
import com.amazonaws.util.json.AwsJsonReader;
import com.amazonaws.util.json.AwsJsonWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JsonUtils {
    /**
     * volatile, so a replaced engine is seen by every thread; if it is set to null, both create
     * methods throw IllegalStateException.
     */
    public static volatile AwsJsonFactory jsonEngine = new DefaultJsonEngine();

    public static AwsJsonReader createReader(Reader reader) {
        // Read once into a local so the null check and the call use the same engine.
        AwsJsonFactory engine = jsonEngine;
        if (engine != null) {
            return engine.getJsonReader(reader);
        }
        throw new IllegalStateException("Json engine is unavailable.");
    }

    public static Map<String, String> parseMap(Reader reader) {
        AwsJsonReader jsonReader = createReader(reader);
        try {
            // Empty input gives an empty map rather than an error.
            if (jsonReader.peek() == null) {
                return Collections.emptyMap();
            }
            HashMap hashMap = new HashMap();
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // Nested objects and arrays are skipped and only scalar values are kept, as
                // strings; a repeated key keeps its last value. Example: {"a":"1","b":{"c":2}}
                // gives {a=1}.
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
            // Any IOException from reading is wrapped in AmazonClientException.
            throw new AmazonClientException("Unable to parse JSON String.", e);
        }
    }

    public static AwsJsonWriter createWriter(Writer writer) {
        AwsJsonFactory engine = jsonEngine;
        if (engine != null) {
            return engine.getJsonWriter(writer);
        }
        throw new IllegalStateException("Json engine is unavailable.");
    }
}
