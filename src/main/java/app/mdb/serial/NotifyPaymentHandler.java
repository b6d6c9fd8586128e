/*
 * Runs a version check on the board, then sends the PP command with the PayReplyPara and an
 * ActionRouter built from that parameter and 0.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.serial2.ActionRouter;
import app.serial2.SerialDevice;
import protocol.params.PayReplyPara;

public final class NotifyPaymentHandler implements Function2<SerialDevice, PayReplyPara, Unit> {
    public static final NotifyPaymentHandler INSTANCE = new NotifyPaymentHandler();

    @Override
    public Unit invoke(SerialDevice board, PayReplyPara para) {
        board.checkVersion();
        board.sendCommand(para, "PP", new ActionRouter(para, 0));
        return Unit.INSTANCE;
    }
}
