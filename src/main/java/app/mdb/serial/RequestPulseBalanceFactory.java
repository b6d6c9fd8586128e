/*
 * Holds a channel and a count fixed at construction and builds a new CoinModePara from both on
 * every invoke, for requestPulseBalance.
 */
package app.mdb.serial;

import kotlin.jvm.functions.Function0;

import protocol.params.CoinModePara;

public final class RequestPulseBalanceFactory implements Function0<CoinModePara> {
    public final int channel;
    public final int count;

    public RequestPulseBalanceFactory(int channel, int count) {
        this.channel = channel;
        this.count = count;
    }

    @Override
    public CoinModePara invoke() {
        return new CoinModePara(channel, count);
    }
}
