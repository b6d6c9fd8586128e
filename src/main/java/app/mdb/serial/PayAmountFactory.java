/*
 * Builds a new PmReplyPara on each invoke, for the getPayAmount request.
 */
package app.mdb.serial;

import kotlin.jvm.functions.Function0;

import protocol.params.PmReplyPara;

public final class PayAmountFactory implements Function0<PmReplyPara> {
    public static final PayAmountFactory INSTANCE = new PayAmountFactory();

    @Override
    public PmReplyPara invoke() {
        return new PmReplyPara();
    }
}
