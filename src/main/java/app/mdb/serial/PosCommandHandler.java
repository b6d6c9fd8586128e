/*
 * Runs a version check on the board, then sends the IP command with the IpReplyPara and a
 * TaskRouter built from that parameter and 2.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.serial2.SerialDevice;
import app.serial2.TaskRouter;
import protocol.params.IpReplyPara;

public final class PosCommandHandler implements Function2<SerialDevice, IpReplyPara, Unit> {
    public static final PosCommandHandler INSTANCE = new PosCommandHandler();

    @Override
    public Unit invoke(SerialDevice board, IpReplyPara para) {
        board.checkVersion();
        board.sendCommand(para, "IP", new TaskRouter(para, 2));
        return Unit.INSTANCE;
    }
}
