package app.mdb.serial;

import app.serial2.PayUploadCallback;
import app.serial2.SerialDevice;
import protocol.params.CheckPara;

public final class PulseBalanceHandler implements ka.p_2<SerialDevice, CheckPara, ba.g_2> {
    public static final PulseBalanceHandler INSTANCE = new PulseBalanceHandler();

    @Override
    public ba.g_2 b(SerialDevice board, CheckPara para) {
        // Sends "RPB" without the version check most other handlers here make.
        board.sendCommand(para, "RPB", new PayUploadCallback(board, para, 0));
        return ba.g_2.a;
    }
}
