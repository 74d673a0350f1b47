package unnamed;

/**
 * Ignores the holder and always returns null, whatever T is.
 */
public class NullResultUnmarshaller<T> implements Transformer<T, ParsedHolder> {

    @Override
    public T apply(ParsedHolder holder) throws Exception {
        return null;
    }
}
