/*
 * Runs a version check on the board, then sends the CS command with the given parameter and a
 * PayUploadCallback built from the board, that parameter and 1.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.serial2.PayUploadCallback;
import app.serial2.SerialDevice;
import protocol.params.TwoIntReplyPara;

public final class CashStatusHandler implements Function2<SerialDevice, TwoIntReplyPara, Unit> {
    public static final CashStatusHandler INSTANCE = new CashStatusHandler();

    @Override
    public Unit invoke(SerialDevice board, TwoIntReplyPara para) {
        board.checkVersion();
        board.sendCommand(para, "CS", new PayUploadCallback(board, para, 1));
        return Unit.INSTANCE;
    }
}
