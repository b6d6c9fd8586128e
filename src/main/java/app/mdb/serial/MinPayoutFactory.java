package app.mdb.serial;

import protocol.params.MpReplyPara;

/**
 * Shared singleton; each call still returns a new MpReplyPara.
 */
public final class MinPayoutFactory implements ka.a_2<MpReplyPara> {
    public static final MinPayoutFactory INSTANCE = new MinPayoutFactory();

    @Override
    public MpReplyPara a() {
        return new MpReplyPara();
    }
}
