package app.mdb.serial;

import app.serial2.ProductionCallback;
import app.serial2.SerialDevice;
import protocol.params.ResultReplyPara;

public final class NotifyResultHandler implements ka.p_2<SerialDevice, ResultReplyPara, ba.g_2> {
    public static final NotifyResultHandler INSTANCE = new NotifyResultHandler();

    @Override
    public ba.g_2 b(SerialDevice board, ResultReplyPara para) {
        // Checks the board version before sending "RR" with a ProductionCallback reply handler.
        board.checkVersion();
        board.sendCommand(para, "RR", new ProductionCallback(para));
        return ba.g_2.a;
    }
}
