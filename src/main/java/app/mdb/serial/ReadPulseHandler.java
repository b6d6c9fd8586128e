/*
 * Runs a version check on the board, then sends the RPR command with the CountReplyPara and a
 * PayUploadCallback built from the board, the parameter and 2.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.serial2.PayUploadCallback;
import app.serial2.SerialDevice;
import protocol.params.CountReplyPara;

public final class ReadPulseHandler implements Function2<SerialDevice, CountReplyPara, Unit> {
    public static final ReadPulseHandler INSTANCE = new ReadPulseHandler();

    @Override
    public Unit invoke(SerialDevice board, CountReplyPara para) {
        board.checkVersion();
        board.sendCommand(para, "RPR", new PayUploadCallback(board, para, 2));
        return Unit.INSTANCE;
    }
}
