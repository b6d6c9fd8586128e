/*
 * Adapts a call into the reactive type that its flags select. It starts from an Observable built
 * over the call, and wraps it once more when either the Result or the body form is wanted. It then
 * hands that stream to the first matching adapter in a fixed order: single, flowable, maybe,
 * completable. With none of those flags set, the Observable itself is returned.
 */
package app.util2;

import java.lang.reflect.Type;

import io.reactivex.Observable;

import http.Call;
import http.CallAdapter;

import single.SingleAdapter;

import adapters.CompletableAdapter;
import adapters.FlowableAdapter;
import adapters.MaybeAdapter;

public final class RxCallAdapter<R> implements CallAdapter<R, Object> {
    /**
     * The type reported to callers through getResponseType, stored as given.
     */
    public final Type responseType;
    public final boolean isResult;
    public final boolean isBody;
    public final boolean isSingle;
    public final boolean isFlowable;
    public final boolean isMaybe;
    public final boolean isCompletable;

    public RxCallAdapter(Type responseType, boolean isResult, boolean isBody, boolean isSingle, boolean isFlowable, boolean isMaybe, boolean isCompletable) {
        this.responseType = responseType;
        this.isResult = isResult;
        this.isBody = isBody;
        this.isSingle = isSingle;
        this.isFlowable = isFlowable;
        this.isMaybe = isMaybe;
        this.isCompletable = isCompletable;
    }

    @Override
    public final Type getResponseType() {
        return this.responseType;
    }

    @Override
    public final Object adapt(Call<R> call) {
        Observable callObservable = new CallObservable(call);
        // isResult takes precedence, so isBody is ignored whenever both are set.
        if (this.isResult) {
            callObservable = new ResultObservable(callObservable);
        } else if (this.isBody) {
            callObservable = new BodyObservable(callObservable);
        }
        // The first true flag wins. If isSingle and isMaybe are both set, the result is a
        // SingleAdapter.
        if (this.isSingle) {
            return new SingleAdapter(callObservable);
        }
        if (this.isFlowable) {
            return new FlowableAdapter(callObservable);
        }
        if (this.isMaybe) {
            return new MaybeAdapter(callObservable);
        }
        if (this.isCompletable) {
            return new CompletableAdapter(callObservable);
        }
        return callObservable;
    }
}
