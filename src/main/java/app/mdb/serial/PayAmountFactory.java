package app.mdb.serial;

import protocol.params.PmReplyPara;

/**
 * Shared singleton; each call still returns a new PmReplyPara.
 */
public final class PayAmountFactory implements ka.a_2<PmReplyPara> {
    public static final PayAmountFactory INSTANCE = new PayAmountFactory();

    @Override
    public PmReplyPara a() {
        return new PmReplyPara();
    }
}
