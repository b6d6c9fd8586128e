/*
 * Captures the enable flag and wraps it in a new PayReplyPara on every invoke.
 */
package app.mdb.serial;

import kotlin.jvm.functions.Function0;

import protocol.params.PayReplyPara;

public final class NotifyPaymentFactory implements Function0<PayReplyPara> {
    public final boolean enable;

    public NotifyPaymentFactory(boolean enable) {
        this.enable = enable;
    }

    @Override
    public PayReplyPara invoke() {
        return new PayReplyPara(enable);
    }
}
