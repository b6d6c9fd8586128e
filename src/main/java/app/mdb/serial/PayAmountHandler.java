/*
 * Runs a version check on the board, then sends the PM command with the PmReplyPara and a
 * ParamParser built from the board, the parameter and 0.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.serial2.ParamParser;
import app.serial2.SerialDevice;
import protocol.params.PmReplyPara;

public final class PayAmountHandler implements Function2<SerialDevice, PmReplyPara, Unit> {
    public static final PayAmountHandler INSTANCE = new PayAmountHandler();

    @Override
    public Unit invoke(SerialDevice board, PmReplyPara para) {
        board.checkVersion();
        board.sendCommand(para, "PM", new ParamParser(board, para, 0));
        return Unit.INSTANCE;
    }
}
