package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Observer that forwards all events to {@code downstream}, hands the upstream to a consumer on
 * subscribe and runs an action on dispose.
 *
 * @param <T> the type of the item emitted by the Observable.
 */
public final class DisposeActionObserver<T> implements Observer<T>, Disposable {
    public final Observer<? super T> downstream;
    public final Consumer<? super Disposable> onSubscribeConsumer;
    public final Action onDisposeAction;
    public Disposable upstream;

    /**
     * @param downstream observer that receives the forwarded events
     * @param onSubscribeConsumer called with the upstream in {@link #onSubscribe(Disposable)}
     * @param onDisposeAction run in {@link #dispose()}
     */
    public DisposeActionObserver(Observer<? super T> downstream,
                                 Consumer<? super Disposable> onSubscribeConsumer,
                                 Action onDisposeAction) {
        this.downstream = downstream;
        this.onSubscribeConsumer = onSubscribeConsumer;
        this.onDisposeAction = onDisposeAction;
    }

    @Override
    public void onSubscribe(Disposable cancelable) {
        try {
            onSubscribeConsumer.accept(cancelable);
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            cancelable.dispose();
            upstream = DisposableHelper.DISPOSED;
            EmptyDisposable.error(t, downstream);

            return;
        }

        if (DisposableHelper.validate(upstream, cancelable)) {
            upstream = cancelable;

            downstream.onSubscribe(this);
        }
    }

    @Override
    public void dispose() {
        Disposable d = upstream;
        if (d != DisposableHelper.DISPOSED) {
            upstream = DisposableHelper.DISPOSED;
            try {
                onDisposeAction.run();
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                RxJavaPlugins.onError(t);
            }

            d.dispose();
        }
    }

    @Override
    public void onNext(T value) {
        downstream.onNext(value);
    }

    @Override
    public void onComplete() {
        if (upstream != DisposableHelper.DISPOSED) {
            downstream.onComplete();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (upstream != DisposableHelper.DISPOSED) {
            downstream.onError(throwable);
        } else {
            RxJavaPlugins.onError(throwable);
        }
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }
}
