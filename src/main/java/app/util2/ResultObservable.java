/*
 * Turns a stream of HTTP responses into a stream of Result values, so both successes and failures
 * reach subscribers through onNext. Each subscription wraps the downstream observer in a
 * ResultObserver before subscribing upstream. An upstream error is delivered as Result.error and
 * followed by onComplete rather than onError.
 */
package app.util2;


import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;

import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Objects;

public final class ResultObservable<T> extends Observable<Result<T>> {
    public final Observable<Response<T>> upstream;

    /**
     * Forwards subscription and completion unchanged and converts responses and errors into Result
     * items.
     */
    public static final class ResultObserver<R> implements Observer<Response<R>> {
        public final Observer<? super Result<R>> observer;

        public ResultObserver(Observer<? super Result<R>> observer) {
            this.observer = observer;
        }

        @Override
        public final void onSubscribe(Disposable disposable) {
            this.observer.onSubscribe(disposable);
        }

        @Override
        public final void onNext(Response<R> response) {
            Observer<? super Result<R>> observer = this.observer;
            // A null response throws here, inside the upstream's onNext.
            Objects.requireNonNull(response, "response == null");
            observer.onNext(Result.response(response));
        }

        @Override
        public final void onError(Throwable error) {
            // If wrapping or delivering the error Result throws, that new error is sent downstream
            // as onError. If that call throws too, fatal errors are rethrown and both failures go
            // to the RxJavaPlugins global handler.
            try {
                Observer<? super Result<R>> observer = this.observer;
                Objects.requireNonNull(error, "error == null");
                observer.onNext(Result.error(error));
            } catch (Throwable nextError) {
                try {
                    this.observer.onError(nextError);
                } catch (Throwable fatal) {
                    Exceptions.throwIfFatal(fatal);
                    RxJavaPlugins.onError(new CompositeException(nextError, fatal));
                }
                // Skips onComplete because the stream has already terminated with an error.
                return;
            }
            // Completes right after the error Result, because the upstream has terminated.
            this.observer.onComplete();
        }

        @Override
        public final void onComplete() {
            this.observer.onComplete();
        }
    }

    public ResultObservable(Observable<Response<T>> observable) {
        this.upstream = observable;
    }

    @Override
    public final void subscribeActual(Observer<? super Result<T>> observer) {
        this.upstream.subscribe(new ResultObserver<>(observer));
    }
}
