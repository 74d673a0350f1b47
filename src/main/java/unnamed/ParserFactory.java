package unnamed;

import java.io.Reader;
import java.io.Writer;

/**
 * Creates reader and writer handles over the given character streams.
 */
public interface ParserFactory {
    ReaderHandle createParser(Reader reader);

    WriterHandle createWriter(Writer writer);
}
