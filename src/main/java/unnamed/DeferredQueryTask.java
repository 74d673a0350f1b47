/*
 * A deferred task that binds a scheduler and a target. Its execution is handed to the static
 * UploadScheduler.process with both, and its result is returned.
 */
package unnamed;

public final class DeferredQueryTask implements SyncGuard.Task {
    public final UploadScheduler scheduler;
    public final TransportTarget target;

    public DeferredQueryTask(UploadScheduler scheduler, TransportTarget target) {
        this.scheduler = scheduler;
        this.target = target;
    }

    public static SyncGuard.Task create(UploadScheduler scheduler, TransportTarget target) {
        return new DeferredQueryTask(scheduler, target);
    }

    @Override
    public Object execute() {
        return UploadScheduler.process(this.scheduler, this.target);
    }
}
