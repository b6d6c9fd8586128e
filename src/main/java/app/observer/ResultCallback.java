package app.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * RxJava observer for one-shot requests: each item goes to onSuccess and an error to onError with
 * its message. onSubscribe and onComplete do nothing unless overridden.
 */
public abstract class ResultCallback implements Observer<Object> {
    public abstract void onSuccess(Object o);

    public abstract void onError(String e);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public final void onNext(Object o) {
        onSuccess(o);
    }

    @Override
    public final void onError(Throwable e) {
        onError(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
