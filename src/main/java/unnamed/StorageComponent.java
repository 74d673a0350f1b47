/*
 * Closeable component that exposes a scheduler and a store; closing it closes the store, and its
 * Builder takes a Context and builds the component.
 */
package unnamed;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

public abstract class StorageComponent implements Closeable {
    public abstract Scheduler getScheduler();

    public abstract Store getStore();

    @Override
    public void close() throws IOException {
        getStore().close();
    }

    public interface Builder {
        Builder setContext(Context context);

        StorageComponent build();
    }
}
