/*
 * Runs a version check on the board, then sends the CB command with the CbReplyPara and an
 * ActionRunner built from that parameter and 1.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.serial2.SerialDevice;
import app.ui.dispatch.ActionRunner;
import protocol.params.CbReplyPara;

public final class ChangeBalanceHandler implements Function2<SerialDevice, CbReplyPara, Unit> {
    public static final ChangeBalanceHandler INSTANCE = new ChangeBalanceHandler();

    @Override
    public Unit invoke(SerialDevice board, CbReplyPara para) {
        board.checkVersion();
        board.sendCommand(para, "CB", new ActionRunner(para, 1));
        return Unit.INSTANCE;
    }
}
