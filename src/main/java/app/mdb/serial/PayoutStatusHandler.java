package app.mdb.serial;

import app.serial2.SerialDevice;
import app.serial2.StatusParser;
import protocol.params.SvReplyPara;

public final class PayoutStatusHandler implements ka.p_2<SerialDevice, SvReplyPara, ba.g_2> {
    public static final PayoutStatusHandler INSTANCE = new PayoutStatusHandler();

    @Override
    public ba.g_2 b(SerialDevice board, SvReplyPara para) {
        // Sends "SV" without a version check; the reply goes to a StatusParser.
        board.sendCommand(para, "SV", new StatusParser(board, para, 0));
        return ba.g_2.a;
    }
}
