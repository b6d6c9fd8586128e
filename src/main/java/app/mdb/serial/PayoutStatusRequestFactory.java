package app.mdb.serial;

import protocol.params.SvReplyPara;

/**
 * Shared singleton; each call still returns a new SvReplyPara.
 */
public final class PayoutStatusRequestFactory implements ka.a_2<SvReplyPara> {
    public static final PayoutStatusRequestFactory INSTANCE = new PayoutStatusRequestFactory();

    @Override
    public SvReplyPara a() {
        return new SvReplyPara();
    }
}
