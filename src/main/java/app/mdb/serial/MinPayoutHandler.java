package app.mdb.serial;

import app.serial2.ParamParser;
import app.serial2.SerialDevice;
import protocol.params.MpReplyPara;

public final class MinPayoutHandler implements ka.p_2<SerialDevice, MpReplyPara, ba.g_2> {
    public static final MinPayoutHandler INSTANCE = new MinPayoutHandler();

    @Override
    public ba.g_2 b(SerialDevice board, MpReplyPara para) {
        // Checks the board version before sending "MP"; the reply goes to a ParamParser.
        board.checkVersion();
        board.sendCommand(para, "MP", new ParamParser(board, para, 2));
        return ba.g_2.a;
    }
}
