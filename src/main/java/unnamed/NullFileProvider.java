/*
 * FileCache that stores nothing: handleResult does nothing and getFile always returns null.
 */
package unnamed;

import java.io.File;

public class NullFileProvider implements FileCache {
    @Override
    public void handleResult(FieldRef cacheKey, Callback callback) {
    }

    @Override
    public File getFile(FieldRef cacheKey) {
        return null;
    }
}
