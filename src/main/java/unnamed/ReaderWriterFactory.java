/*
 * Builds a reader over an okio source and a writer over a sink, each given a client flag.
 */
package unnamed;

import okio.BufferedSink;
import okio.BufferedSource;

public interface ReaderWriterFactory {
	l74 newReader(BufferedSource source, boolean client);

	m74 newWriter(BufferedSink sink, boolean client);
}
