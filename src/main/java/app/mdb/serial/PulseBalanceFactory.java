/*
 * Captures an index and builds a new CheckPara from it on every invoke, for queryPulseBalance.
 */
package app.mdb.serial;

import kotlin.jvm.functions.Function0;

import protocol.params.CheckPara;

public final class PulseBalanceFactory implements Function0<CheckPara> {
    public final int index;

    public PulseBalanceFactory(int index) {
        this.index = index;
    }

    @Override
    public CheckPara invoke() {
        return new CheckPara(index);
    }
}
