/*
 * Sends the SV command with the SvReplyPara and a StatusParser built from the board, the parameter
 * and 0. It calls no checkVersion before sending.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.serial2.SerialDevice;
import app.serial2.StatusParser;
import protocol.params.SvReplyPara;

public final class PayoutStatusHandler implements Function2<SerialDevice, SvReplyPara, Unit> {
    public static final PayoutStatusHandler INSTANCE = new PayoutStatusHandler();

    @Override
    public Unit invoke(SerialDevice board, SvReplyPara para) {
        board.sendCommand(para, "SV", new StatusParser(board, para, 0));
        return Unit.INSTANCE;
    }
}
