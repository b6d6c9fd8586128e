/*
 * Captures a mode and wraps it in a new PayModePara each time invoke runs.
 */
package app.mdb.serial;

import kotlin.jvm.functions.Function0;

import protocol.params.PayModePara;

public final class ReadBalanceRequestFactory implements Function0<PayModePara> {
    public final int mode;

    public ReadBalanceRequestFactory(int mode) {
        this.mode = mode;
    }

    @Override
    public PayModePara invoke() {
        return new PayModePara(mode);
    }
}
