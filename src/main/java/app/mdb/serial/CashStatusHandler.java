package app.mdb.serial;

import app.serial2.PayUploadCallback;
import app.serial2.SerialDevice;
import protocol.params.TwoIntReplyPara;

public final class CashStatusHandler implements ka.p_2<SerialDevice, TwoIntReplyPara, ba.g_2> {
    public static final CashStatusHandler INSTANCE = new CashStatusHandler();

    @Override
    public ba.g_2 b(SerialDevice board, TwoIntReplyPara para) {
        // Checks the board version before sending "CS"; the reply goes to a PayUploadCallback.
        board.checkVersion();
        board.sendCommand(para, "CS", new PayUploadCallback(board, para, 1));
        return ba.g_2.a;
    }
}
