package unnamed;

import com.bumptech.glide.load.Options;

import java.io.File;

/**
 * Processes a model together with a file.
 */
public interface FileProcessor<T> {
    boolean process(T model, File file, Options engine);
}
