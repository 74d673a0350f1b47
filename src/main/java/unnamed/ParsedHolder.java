package unnamed;

/**
 * Wraps a ReaderHandle for later retrieval through getParsed.
 */
public class ParsedHolder {
    public final ReaderHandle parsed;

    public ParsedHolder(ReaderHandle parsed, ParseContext rodObject) {
        this.parsed = parsed;
    }

    public ReaderHandle getParsed() {
        return parsed;
    }
}
