package unnamed;

import java.io.IOException;

/**
 * Call factory
 */
public interface CallFactory {
    /**
     * Create call
     */
    n00 newCall(l00 request) throws IOException;

    /**
     * Takes no arguments and declares no exception, unlike newCall, which may throw IOException.
     */
    void shutdown();
}
