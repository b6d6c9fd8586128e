package app.mdb.serial;

import app.serial2.ActionRouter;
import app.serial2.SerialDevice;
import protocol.params.PayReplyPara;

public final class NotifyPaymentHandler implements ka.p_2<SerialDevice, PayReplyPara, ba.g_2> {
    public static final NotifyPaymentHandler INSTANCE = new NotifyPaymentHandler();

    @Override
    public ba.g_2 b(SerialDevice board, PayReplyPara para) {
        // Checks the board version before sending "PP" with an ActionRouter reply handler.
        board.checkVersion();
        board.sendCommand(para, "PP", new ActionRouter(para, 0));
        return ba.g_2.a;
    }
}
