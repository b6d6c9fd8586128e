package app.mdb.serial;

import protocol.params.CoinModePara;

/**
 * Each call returns a new CoinModePara built from the stored channel and count.
 */
public final class RequestPulseBalanceFactory implements ka.a_2<CoinModePara> {
    public final int channel;
    public final int count;

    public RequestPulseBalanceFactory(int channel, int count) {
        this.channel = channel;
        this.count = count;
    }

    @Override
    public CoinModePara a() {
        return new CoinModePara(channel, count);
    }
}
