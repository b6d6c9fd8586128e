/*
 * Sends the PC command with the PayModePara and a TaskRouter built from that parameter and 0; no
 * version check comes first.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.serial2.SerialDevice;
import app.serial2.TaskRouter;
import protocol.params.PayModePara;

public final class ReadBalanceHandler implements Function2<SerialDevice, PayModePara, Unit> {
    public static final ReadBalanceHandler INSTANCE = new ReadBalanceHandler();

    @Override
    public Unit invoke(SerialDevice board, PayModePara para) {
        board.sendCommand(para, "PC", new TaskRouter(para, 0));
        return Unit.INSTANCE;
    }
}
