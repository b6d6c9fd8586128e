package app.mdb.serial;

import app.serial2.ParamParser;
import app.serial2.SerialDevice;
import protocol.params.PmReplyPara;

public final class PayAmountHandler implements ka.p_2<SerialDevice, PmReplyPara, ba.g_2> {
    public static final PayAmountHandler INSTANCE = new PayAmountHandler();

    @Override
    public ba.g_2 b(SerialDevice board, PmReplyPara para) {
        // Checks the board version before sending "PM"; the reply goes to a ParamParser.
        board.checkVersion();
        board.sendCommand(para, "PM", new ParamParser(board, para, 0));
        return ba.g_2.a;
    }
}
