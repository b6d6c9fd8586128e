package app.mdb.serial;

import app.serial2.SerialDevice;
import app.serial2.TaskRouter;
import protocol.params.CoinModePara;

public final class RequestPulseBalanceHandler implements ka.p_2<SerialDevice, CoinModePara, ba.g_2> {
    public static final RequestPulseBalanceHandler INSTANCE = new RequestPulseBalanceHandler();

    @Override
    public ba.g_2 b(SerialDevice board, CoinModePara para) {
        // Sends "PB" without a version check; the reply goes to a TaskRouter.
        board.sendCommand(para, "PB", new TaskRouter(para, 1));
        return ba.g_2.a;
    }
}
