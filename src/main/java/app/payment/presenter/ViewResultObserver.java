/*
 * Passes a generic BaseResponse to the holder's ResponseView. Code 200 calls onSuccess with the
 * whole response. Any other code calls onFail with the server code and message. Errors call onFail
 * with -1, and nothing is called while the view is null.
 */
package app.payment.presenter;

import app.response.BaseResponse;
import app.view.ResponseView;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class ViewResultObserver implements Observer<Object> {
    public final ViewHolder holder;

    public ViewResultObserver(ViewHolder viewHolder) {
        super();
        this.holder = viewHolder;
    }

    // subscription started
    @Override
    public void onSubscribe(Disposable disposable) {
    }

    // response received
    @Override
    public void onNext(Object value) {
        BaseResponse bean = (BaseResponse)value;
        ViewHolder viewHolder = this.holder;
        if (viewHolder.view != null) {
            // Only code 200 counts as success. The response body is not checked here.
            if (bean.getCode() == 200) {
                viewHolder.view.onSuccess(bean);
            } else {
                viewHolder.view.onFail(bean.getCode(), bean.getMsg());
            }
        }
    }

    // request failed
    @Override
    public void onError(Throwable e) {
        ResponseView view = this.holder.view;
        if (view != null) {
            // Errors use code -1 and the exception message, matching the other observers in this
            // package.
            view.onFail(-1, e.getMessage());
        }
    }

    // completed
    @Override
    public void onComplete() {

    }
}
