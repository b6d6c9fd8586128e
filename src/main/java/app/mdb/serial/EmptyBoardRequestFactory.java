package app.mdb.serial;

import protocol.params.BrReplyPara;

/**
 * Shared singleton; each call still returns a new BrReplyPara.
 */
public final class EmptyBoardRequestFactory implements ka.a_2<BrReplyPara> {
    public static final EmptyBoardRequestFactory INSTANCE = new EmptyBoardRequestFactory();

    @Override
    public BrReplyPara a() {
        return new BrReplyPara();
    }
}
