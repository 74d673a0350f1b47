/*
 * Adapts four callbacks into an RxJava Observer that is also its own Disposable. The inherited
 * AtomicReference holds the upstream Disposable. Swapping it for the DISPOSED sentinel, through
 * dispose, onComplete or onError, makes isDisposed true and silences later callbacks. A failure in
 * the onSubscribe or onNext callback disposes the upstream and goes into onError. A failure in the
 * onComplete or onError callback has nowhere downstream to go and is passed to
 * RxJavaPlugins.onError.
 */
package unnamed;

import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

public final class CallbackObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    public static final long serialVersionUID = -7251123623727029452L;
    public final Consumer<? super T> onSuccess;
    public final Consumer<? super Throwable> onError;
    public final Action onComplete;
    public final Consumer<? super Disposable> onSubscribe;

    public CallbackObserver(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError, Action onComplete, Consumer<? super Disposable> onSubscribe) {
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public void onSubscribe(Disposable subscription) {
        // setOnce stores the upstream only if nothing is stored yet; otherwise the new Disposable
        // is disposed and the callback is skipped.
        if (DisposableHelper.setOnce(this, subscription)) {
            try {
                this.onSubscribe.accept(this);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                subscription.dispose();
                // The reference still holds the upstream rather than DISPOSED, so onError runs,
                // unless the callback itself disposed this observer.
                onError(e);
            }
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose((AtomicReference) this);
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            // Marks this observer terminated without disposing the upstream, which has already
            // completed, so later onNext or onError calls are ignored.
            lazySet(DisposableHelper.DISPOSED);
            try {
                this.onComplete.run();
            } catch (Throwable th) {
                Exceptions.throwIfFatal(th);
                RxJavaPlugins.onError(th);
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                this.onSuccess.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                get().dispose();
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);

            try {
                this.onError.accept(e);
            } catch (Throwable ce2) {
                Exceptions.throwIfFatal(ce2);
                // CompositeException keeps both the original error and the callback's failure.
                RxJavaPlugins.onError(new CompositeException(e, ce2));
            }
        }

    }

    @Override
    public boolean isDisposed() {
        // A null reference, before onSubscribe, counts as not disposed, so events arriving then
        // still reach the callbacks.
        return get() == DisposableHelper.DISPOSED;
    }
}
