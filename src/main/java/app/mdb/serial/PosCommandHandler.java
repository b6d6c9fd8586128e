package app.mdb.serial;

import app.serial2.SerialDevice;
import app.serial2.TaskRouter;
import protocol.params.IpReplyPara;

public final class PosCommandHandler implements ka.p_2<SerialDevice, IpReplyPara, ba.g_2> {
    public static final PosCommandHandler INSTANCE = new PosCommandHandler();

    @Override
    public ba.g_2 b(SerialDevice board, IpReplyPara para) {
        // Checks the board version before sending "IP"; the reply goes to a TaskRouter.
        board.checkVersion();
        board.sendCommand(para, "IP", new TaskRouter(para, 2));
        return ba.g_2.a;
    }
}
