/*
 * ThreadFactory that builds threads with the platform default factory, gives each one the fixed
 * name, and wraps each Runnable together with the stored priority value.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadNamingFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory;
    public final String threadName;
    private final int priority;

    public ThreadNamingFactory(String str) {
        // Uses 0 as the priority value when none is given.
        this(str, 0);
    }

    public ThreadNamingFactory(String str, int i) {
        this.defaultFactory = Executors.defaultThreadFactory();
        Preconditions.checkNotNull(str, "Name must not be null");
        this.threadName = str;
        this.priority = i;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Every thread from this factory gets the same name, so the name does not tell threads
        // apart.
        Thread newThread = this.defaultFactory.newThread(new WrappedRunnable(runnable, this.priority));
        newThread.setName(this.threadName);
        return newThread;
    }
}
