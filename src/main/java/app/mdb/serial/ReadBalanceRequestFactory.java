package app.mdb.serial;

import protocol.params.PayModePara;

/**
 * Each call returns a new PayModePara for the stored mode.
 */
public final class ReadBalanceRequestFactory implements ka.a_2<PayModePara> {
    public final int mode;

    public ReadBalanceRequestFactory(int mode) {
        this.mode = mode;
    }

    @Override
    public PayModePara a() {
        return new PayModePara(mode);
    }
}
