package unnamed;

import java.io.File;

/**
 * Processes a model together with a file.
 */
public interface FileProcessor<T> {
    boolean process(T model, File file, rb0 engine);
}
