/*
 * Creates AWS JSON readers over Readers and writers over Writers.
 */
package unnamed;

import com.amazonaws.util.json.AwsJsonReader;
import com.amazonaws.util.json.AwsJsonWriter;

import java.io.Reader;
import java.io.Writer;

public interface ParserFactory {
    AwsJsonReader createParser(Reader reader);

    AwsJsonWriter createWriter(Writer writer);
}
