package unnamed;

import io.reactivex.plugins.RxJavaPlugins;

public final class ThreadTrackingRunnable extends DirectTask implements Runnable {
    public static final long serialVersionUID = 1811839108042568751L;

    public ThreadTrackingRunnable(final Runnable run) {
        super(run);
    }

    @Override
    public void run() {
        // runner holds the executing thread only while run is active and is cleared on both the
        // normal and the failure path.
        runner = Thread.currentThread();
        try {
            runnable.run();
            runner = null;
        } catch (final Throwable ex) {
            runner = null;
            // On failure the state is set to FINISHED and the throwable goes to RxJavaPlugins instead
            // of being rethrown.
            lazySet(FINISHED);
            RxJavaPlugins.onError(ex);
        }
    }
}
