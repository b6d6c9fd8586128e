/*
 * Builds a new empty CountReplyPara on each call, so every request gets its own object.
 */
package app.mdb.serial;

import kotlin.jvm.functions.Function0;

import protocol.params.CountReplyPara;

public final class ReadPulseRequestFactory implements Function0<CountReplyPara> {
    public static final ReadPulseRequestFactory INSTANCE = new ReadPulseRequestFactory();

    @Override
    public CountReplyPara invoke() {
        return new CountReplyPara();
    }
}
