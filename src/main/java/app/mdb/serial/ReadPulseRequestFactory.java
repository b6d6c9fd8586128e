package app.mdb.serial;

import protocol.params.CountReplyPara;

/**
 * Shared singleton; each call still returns a new CountReplyPara.
 */
public final class ReadPulseRequestFactory implements ka.a_2<CountReplyPara> {
    public static final ReadPulseRequestFactory INSTANCE = new ReadPulseRequestFactory();

    @Override
    public CountReplyPara a() {
        return new CountReplyPara();
    }
}
