/*
 * Returns a new BrReplyPara with no arguments on each call, so every caller gets its own object.
 */
package app.mdb.serial;

import kotlin.jvm.functions.Function0;

import protocol.params.BrReplyPara;

public final class EmptyBoardRequestFactory implements Function0<BrReplyPara> {
    public static final EmptyBoardRequestFactory INSTANCE = new EmptyBoardRequestFactory();

    @Override
    public BrReplyPara invoke() {
        return new BrReplyPara();
    }
}
