/*
 * Runs a version check on the board, then sends the MP command with the MpReplyPara and a
 * ParamParser built from the board, the parameter and 2.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.serial2.ParamParser;
import app.serial2.SerialDevice;
import protocol.params.MpReplyPara;

public final class MinPayoutHandler implements Function2<SerialDevice, MpReplyPara, Unit> {
    public static final MinPayoutHandler INSTANCE = new MinPayoutHandler();

    @Override
    public Unit invoke(SerialDevice board, MpReplyPara para) {
        board.checkVersion();
        board.sendCommand(para, "MP", new ParamParser(board, para, 2));
        return Unit.INSTANCE;
    }
}
