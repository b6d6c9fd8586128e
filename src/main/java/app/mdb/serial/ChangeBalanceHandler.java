package app.mdb.serial;

import app.serial2.SerialDevice;
import app.ui.dispatch.ActionRunner;
import protocol.params.CbReplyPara;

public final class ChangeBalanceHandler implements ka.p_2<SerialDevice, CbReplyPara, ba.g_2> {
    public static final ChangeBalanceHandler INSTANCE = new ChangeBalanceHandler();

    @Override
    public ba.g_2 b(SerialDevice board, CbReplyPara para) {
        // Checks the board version before sending "CB" with an ActionRunner reply handler.
        board.checkVersion();
        board.sendCommand(para, "CB", new ActionRunner(para, 1));
        return ba.g_2.a;
    }
}
