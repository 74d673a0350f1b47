/*
 * Injection-style factory that builds a DefaultScheduler from five providers: executor, storage
 * backend, clock, store and event store. The instance create method wraps the providers, and the
 * static overload builds a scheduler straight from already resolved values.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class SchedulerFactory implements Factory<DefaultScheduler> {
    public final Provider<Clock> clockProvider;
    public final Provider<EventStore> eventStoreProvider;
    public final Provider<Executor> executorProvider;
    public final Provider<StorageBackend> storeProvider;
    public final Provider<Store> uriProvider;

    public SchedulerFactory(Provider<Executor> executor, Provider<StorageBackend> store, Provider<Clock> clock, Provider<Store> uri, Provider<EventStore> eventStore) {
        this.executorProvider = executor;
        this.storeProvider = store;
        this.clockProvider = clock;
        this.uriProvider = uri;
        this.eventStoreProvider = eventStore;
    }

    public static SchedulerFactory create(Provider<Executor> executor, Provider<StorageBackend> store, Provider<Clock> clock, Provider<Store> uri, Provider<EventStore> eventStore) {
        return new SchedulerFactory(executor, store, clock, uri, eventStore);
    }

    public static DefaultScheduler create(Executor executor, StorageBackend store, Clock clock, Store uri, EventStore eventStore) {
        return new DefaultScheduler(executor, store, clock, uri, eventStore);
    }

    @Override
    public DefaultScheduler get() {
        // Each get reads every provider again and builds a new DefaultScheduler, so nothing is
        // cached here. The values are passed in the constructor's order: executor, storage
        // backend, clock, store, event store.
        return create(executorProvider.get(), storeProvider.get(), clockProvider.get(), uriProvider.get(), eventStoreProvider.get());
    }
}
