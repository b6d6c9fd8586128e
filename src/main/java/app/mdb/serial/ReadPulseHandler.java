package app.mdb.serial;

import app.serial2.PayUploadCallback;
import app.serial2.SerialDevice;
import protocol.params.CountReplyPara;

public final class ReadPulseHandler implements ka.p_2<SerialDevice, CountReplyPara, ba.g_2> {
    public static final ReadPulseHandler INSTANCE = new ReadPulseHandler();

    @Override
    public ba.g_2 b(SerialDevice board, CountReplyPara para) {
        // Checks the board version before sending "RPR"; the reply goes to a PayUploadCallback.
        board.checkVersion();
        board.sendCommand(para, "RPR", new PayUploadCallback(board, para, 2));
        return ba.g_2.a;
    }
}
