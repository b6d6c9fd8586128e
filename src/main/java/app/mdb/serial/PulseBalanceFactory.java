package app.mdb.serial;

import protocol.params.CheckPara;

/**
 * Each call returns a new CheckPara for the stored channel index.
 */
public final class PulseBalanceFactory implements ka.a_2<CheckPara> {
    public final int index;

    public PulseBalanceFactory(int index) {
        this.index = index;
    }

    @Override
    public CheckPara a() {
        return new CheckPara(index);
    }
}
