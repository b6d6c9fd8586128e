/*
 * Sends the PB command with the CoinModePara and a TaskRouter built from that parameter and 1,
 * without a version check first.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.serial2.SerialDevice;
import app.serial2.TaskRouter;
import protocol.params.CoinModePara;

public final class RequestPulseBalanceHandler implements Function2<SerialDevice, CoinModePara, Unit> {
    public static final RequestPulseBalanceHandler INSTANCE = new RequestPulseBalanceHandler();

    @Override
    public Unit invoke(SerialDevice board, CoinModePara para) {
        board.sendCommand(para, "PB", new TaskRouter(para, 1));
        return Unit.INSTANCE;
    }
}
