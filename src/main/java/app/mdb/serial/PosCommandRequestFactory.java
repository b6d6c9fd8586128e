/*
 * Holds a number and a multiple and builds a new IpReplyPara from them on each invoke.
 */
package app.mdb.serial;

import kotlin.jvm.functions.Function0;

import protocol.params.IpReplyPara;

public final class PosCommandRequestFactory implements Function0<IpReplyPara> {
    public final int no;
    public final int multiple;

    public PosCommandRequestFactory(int no, int multiple) {
        this.no = no;
        this.multiple = multiple;
    }

    @Override
    public IpReplyPara invoke() {
        // Narrowing to short wraps values outside the short range; for example, 40000 becomes
        // -25536.
        return new IpReplyPara((short) no, multiple);
    }
}
