/*
 * Builds a new empty SvReplyPara on each call, so every request gets its own parameter object.
 */
package app.mdb.serial;

import kotlin.jvm.functions.Function0;

import protocol.params.SvReplyPara;

public final class PayoutStatusRequestFactory implements Function0<SvReplyPara> {
    public static final PayoutStatusRequestFactory INSTANCE = new PayoutStatusRequestFactory();

    @Override
    public SvReplyPara invoke() {
        return new SvReplyPara();
    }
}
