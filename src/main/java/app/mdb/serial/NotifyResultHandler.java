/*
 * Runs a version check on the board, then sends the RR command with the ResultReplyPara and a
 * ProductionCallback that wraps only the parameter.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.serial2.ProductionCallback;
import app.serial2.SerialDevice;
import protocol.params.ResultReplyPara;

public final class NotifyResultHandler implements Function2<SerialDevice, ResultReplyPara, Unit> {
    public static final NotifyResultHandler INSTANCE = new NotifyResultHandler();

    @Override
    public Unit invoke(SerialDevice board, ResultReplyPara para) {
        board.checkVersion();
        board.sendCommand(para, "RR", new ProductionCallback(para));
        return Unit.INSTANCE;
    }
}
