package unnamed;

/**
 * Observer that forwards all events to {@code downstream}, hands the upstream to a consumer on
 * subscribe and runs an action on cancel.
 *
 * @param <T> the type of the item emitted by the Observable.
 */
public final class DisposeActionObserver<T> implements ItemObserver<T>, Cancelable {
    public final ItemObserver<? super T> downstream;
    public final Subscriber<? super Cancelable> onSubscribeConsumer;
    public final ThrowingAction onDisposeAction;
    public Cancelable upstream;

    /**
     * @param downstream observer that receives the forwarded events
     * @param onSubscribeConsumer called with the upstream in {@link #onSubscribe(Cancelable)}
     * @param onDisposeAction run in {@link #cancel()}
     */
    public DisposeActionObserver(ItemObserver<? super T> downstream,
                                 Subscriber<? super Cancelable> onSubscribeConsumer,
                                 ThrowingAction onDisposeAction) {
        this.downstream = downstream;
        this.onSubscribeConsumer = onSubscribeConsumer;
        this.onDisposeAction = onDisposeAction;
    }

    @Override
    public void onSubscribe(Cancelable cancelable) {
        try {
            onSubscribeConsumer.accept(cancelable);
        } catch (Throwable t) {
            FatalErrors.throwIfFatal(t);
            cancelable.cancel();
            upstream = CancelableHelper.DISPOSED;
            EmptyCancelable.error(t, downstream);

            return;
        }

        if (CancelableHelper.validate(upstream, cancelable)) {
            upstream = cancelable;

            downstream.onSubscribe(this);
        }
    }

    @Override
    public void cancel() {
        try {
            onDisposeAction.run();
        } catch (Throwable t) {
            FatalErrors.throwIfFatal(t);
            ErrorHooks.onError(t);
        }

        upstream.cancel();
    }

    @Override
    public void onNext(T value) {
        downstream.onNext(value);
    }

    @Override
    public void onComplete() {
        if (upstream != CancelableHelper.DISPOSED) {
            downstream.onComplete();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (upstream != CancelableHelper.DISPOSED) {
            downstream.onError(throwable);
        } else {
            ErrorHooks.onError(throwable);
        }
    }

    @Override
    public boolean isCancelled() {
        return upstream.isCancelled();
    }
}
