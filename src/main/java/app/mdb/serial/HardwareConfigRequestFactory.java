package app.mdb.serial;

import protocol.params.HcReplyPara;

/**
 * Shared singleton; each call still returns a new HcReplyPara.
 */
public final class HardwareConfigRequestFactory implements ka.a_2<HcReplyPara> {
    public static final HardwareConfigRequestFactory INSTANCE = new HardwareConfigRequestFactory();

    @Override
    public HcReplyPara a() {
        return new HcReplyPara();
    }
}
