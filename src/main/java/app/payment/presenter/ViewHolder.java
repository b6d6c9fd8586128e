/*
 * Holds one ResponseView for ViewResultObserver, which skips callbacks while it is null.
 */
package app.payment.presenter;

import app.view.ResponseView;

public final class ViewHolder {
    public ResponseView view;

    public ViewHolder(ResponseView responseView) {
        super();
        this.view = responseView;
    }
}
