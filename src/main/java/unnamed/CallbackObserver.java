package unnamed;

import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackObserver<T> extends AtomicReference<f94> implements w84<T>, f94 {

    public static final long serialVersionUID = -7251123623727029452L;
    public final n94<? super T> onSuccess;
    public final n94<? super Throwable> onError;
    public final l94 onComplete;
    public final n94<? super f94> onSubscribe;

    public CallbackObserver(n94<? super T> onSuccess, n94<? super Throwable> onError, l94 onComplete, n94<? super f94> onSubscribe) {
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public void a(f94 subscription) {
        if (r94.c(this, subscription)) {
            try {
                this.onSubscribe.accept(this);
            } catch (Throwable e) {
                j94.b(e);
                subscription.d();
                a(e);
            }
        }
    }

    @Override
    public void d() {
        r94.a((AtomicReference) this);
    }

    @Override
    public void onComplete() {
        if (!a()) {
            lazySet(r94.DISPOSED);
            try {
                this.onComplete.run();
            } catch (Throwable th) {
                j94.b(th);
                ff4.b(th);
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (!a()) {
            try {
                this.onSuccess.accept(t);
            } catch (Throwable e) {
                j94.b(e);
                ((f94) get()).d();
                a(e);
            }
        }
    }

    @Override
    public void a(Throwable e) {
        if (!a()) {
            lazySet(r94.DISPOSED);

            try {
                this.onError.accept(e);
            } catch (Throwable ce2) {
                j94.b(ce2);
                ff4.b(new CompositeException(e, ce2));
            }
        }

    }

    @Override
    public boolean a() {
        return get() == r94.DISPOSED;
    }
}
