/*
 * Captures an amount and turns it into a new CbReplyPara each time invoke runs.
 */
package app.mdb.serial;

import kotlin.jvm.functions.Function0;

import protocol.params.CbReplyPara;

public final class ChangeBalanceFactory implements Function0<CbReplyPara> {
    /**
     * Fixed at construction and passed unchanged into every CbReplyPara this factory builds.
     */
    public final int amount;

    public ChangeBalanceFactory(int amount) {
        this.amount = amount;
    }

    @Override
    public CbReplyPara invoke() {
        return new CbReplyPara(amount);
    }
}
