package app.mdb.serial;

import protocol.params.TwoIntReplyPara;

/**
 * Shared singleton; each call still returns a new TwoIntReplyPara.
 */
public final class CashStatusRequestFactory implements ka.a_2<TwoIntReplyPara> {
    public static final CashStatusRequestFactory INSTANCE = new CashStatusRequestFactory();

    @Override
    public TwoIntReplyPara a() {
        return new TwoIntReplyPara();
    }
}
