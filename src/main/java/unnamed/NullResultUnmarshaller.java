/*
 * Ignores the JSON context and returns null for any input, so callers get no result object.
 */
package unnamed;

import com.amazonaws.transform.JsonUnmarshallerContext;
import com.amazonaws.transform.Unmarshaller;

public class NullResultUnmarshaller<T> implements Unmarshaller<T, JsonUnmarshallerContext> {

    @Override
    public T unmarshall(JsonUnmarshallerContext holder) throws Exception {
        return null;
    }
}
