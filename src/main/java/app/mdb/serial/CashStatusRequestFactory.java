/*
 * Returns a fresh TwoIntReplyPara on each call, so no two requests share one parameter object.
 */
package app.mdb.serial;

import kotlin.jvm.functions.Function0;

import protocol.params.TwoIntReplyPara;

public final class CashStatusRequestFactory implements Function0<TwoIntReplyPara> {
    public static final CashStatusRequestFactory INSTANCE = new CashStatusRequestFactory();

    @Override
    public TwoIntReplyPara invoke() {
        return new TwoIntReplyPara();
    }
}
