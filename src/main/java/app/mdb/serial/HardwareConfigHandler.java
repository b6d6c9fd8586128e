/*
 * Sends no command string of its own: it passes the HcReplyPara straight to the board's syncTime
 * and returns Unit.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.serial2.SerialDevice;
import protocol.params.HcReplyPara;

public final class HardwareConfigHandler implements Function2<SerialDevice, HcReplyPara, Unit> {
    public static final HardwareConfigHandler INSTANCE = new HardwareConfigHandler();

    @Override
    public Unit invoke(SerialDevice board, HcReplyPara para) {
        board.syncTime(para);
        return Unit.INSTANCE;
    }
}
