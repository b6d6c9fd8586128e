/*
 * Gives a new MpReplyPara on each invoke, for the getMinPayoutAmount request.
 */
package app.mdb.serial;

import kotlin.jvm.functions.Function0;

import protocol.params.MpReplyPara;

public final class MinPayoutFactory implements Function0<MpReplyPara> {
    public static final MinPayoutFactory INSTANCE = new MinPayoutFactory();

    @Override
    public MpReplyPara invoke() {
        return new MpReplyPara();
    }
}
