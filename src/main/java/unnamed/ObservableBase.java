package unnamed;

public abstract class ObservableBase<T> extends ObservableSource<T> {

    /**
     * Subscribes a blocking observer and returns the value it received.
     */
    public final Cancelable blockingGet() {
        BlockingObserver consumer = new BlockingObserver();
        subscribeActual(consumer);
        return consumer.result;
    }

    public abstract void subscribeActual(Subscriber<? super Cancelable> observer);
}
