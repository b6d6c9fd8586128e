/*
 * Sends the RPB command with the CheckPara and a PayUploadCallback built from the board, the
 * parameter and 0, with no version check first.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.serial2.PayUploadCallback;
import app.serial2.SerialDevice;
import protocol.params.CheckPara;

public final class PulseBalanceHandler implements Function2<SerialDevice, CheckPara, Unit> {
    public static final PulseBalanceHandler INSTANCE = new PulseBalanceHandler();

    @Override
    public Unit invoke(SerialDevice board, CheckPara para) {
        board.sendCommand(para, "RPB", new PayUploadCallback(board, para, 0));
        return Unit.INSTANCE;
    }
}
