/*
 * Builds a new empty HcReplyPara on each call, for the readHardwareConfig request in
 * MdbSerialManager.
 */
package app.mdb.serial;

import kotlin.jvm.functions.Function0;

import protocol.params.HcReplyPara;

public final class HardwareConfigRequestFactory implements Function0<HcReplyPara> {
    public static final HardwareConfigRequestFactory INSTANCE = new HardwareConfigRequestFactory();

    @Override
    public HcReplyPara invoke() {
        return new HcReplyPara();
    }
}
