package app.mdb.serial;

import protocol.params.CbReplyPara;

/**
 * Each call returns a new CbReplyPara carrying the stored amount.
 */
public final class ChangeBalanceFactory implements ka.a_2<CbReplyPara> {
    public final int amount;

    public ChangeBalanceFactory(int amount) {
        this.amount = amount;
    }

    @Override
    public CbReplyPara a() {
        return new CbReplyPara(amount);
    }
}
