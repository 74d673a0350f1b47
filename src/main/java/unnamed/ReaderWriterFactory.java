package unnamed;

/**
 * Creates l74 readers and m74 writers, each receiving the client flag.
 */
public interface ReaderWriterFactory {
	l74 newReader(qm4 source, boolean client);

	m74 newWriter(pm4 sink, boolean client);
}
