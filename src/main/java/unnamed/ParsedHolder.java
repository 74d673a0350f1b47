package unnamed;

import com.amazonaws.util.json.AwsJsonReader;

/**
 * Wraps an AwsJsonReader for later retrieval through getParsed.
 */
public class ParsedHolder {
    public final AwsJsonReader parsed;

    public ParsedHolder(AwsJsonReader parsed, ParseContext rodObject) {
        this.parsed = parsed;
    }

    public AwsJsonReader getParsed() {
        return parsed;
    }
}
