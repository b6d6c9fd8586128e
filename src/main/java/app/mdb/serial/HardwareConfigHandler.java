package app.mdb.serial;

import app.serial2.SerialDevice;
import protocol.params.HcReplyPara;

public final class HardwareConfigHandler implements ka.p_2<SerialDevice, HcReplyPara, ba.g_2> {
    public static final HardwareConfigHandler INSTANCE = new HardwareConfigHandler();

    @Override
    public ba.g_2 b(SerialDevice board, HcReplyPara para) {
        // Only calls syncTime with the parameter; no command string or version check here.
        board.syncTime(para);
        return ba.g_2.a;
    }
}
