package app.mdb.serial;

import protocol.params.PayReplyPara;

/**
 * Each call returns a new PayReplyPara with the stored enable flag.
 */
public final class NotifyPaymentFactory implements ka.a_2<PayReplyPara> {
    public final boolean enable;

    public NotifyPaymentFactory(boolean enable) {
        this.enable = enable;
    }

    @Override
    public PayReplyPara a() {
        return new PayReplyPara(enable);
    }
}
