package app.mdb.serial;

import app.serial2.SerialDevice;
import app.serial2.TaskRouter;
import protocol.params.PayModePara;

public final class ReadBalanceHandler implements ka.p_2<SerialDevice, PayModePara, ba.g_2> {
    public static final ReadBalanceHandler INSTANCE = new ReadBalanceHandler();

    @Override
    public ba.g_2 b(SerialDevice board, PayModePara para) {
        // Sends "PC" without a version check; the reply goes to a TaskRouter.
        board.sendCommand(para, "PC", new TaskRouter(para, 0));
        return ba.g_2.a;
    }
}
