/*
 * Packs two actions into one Kotlin Lambda object: the no-argument invoke tells the
 * PaymentFlowManager callback that verification is under way, and the two-argument invoke checks
 * the serial device's version and then sends the BR command with the given BrReplyPara.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import app.payment.PaymentController;
import app.serial2.ParamParser;
import app.serial2.SerialDevice;
import protocol.params.BrReplyPara;

public final class CalibrateTask extends Lambda<Unit> implements Function0<Unit>, Function2<Object, Object, Unit> {
    public static final CalibrateTask INSTANCE = new CalibrateTask();
    public static final CalibrateTask ALT_INSTANCE = new CalibrateTask();

    CalibrateTask() {
        super(0);
    }

    // 第一个 Lambda: 通知回调显示“正在校验中”，返回 Unit
    @Override
    public Unit invoke() {
        PaymentCallback cb = PaymentFlowManager.callback;
        if (cb != null) {
            cb.onVerifying("正在校验中");
        }
        return Unit.INSTANCE;
    }

    // 第二个 Lambda: 向设备发送 BR 参数，返回 Unit
    @Override
    public Unit invoke(Object o, Object o1) {
        // The casts come before the null checks, so a null passes the cast and is rejected by
        // checkNotNullParameter, while a wrong type throws ClassCastException.
        SerialDevice board = (SerialDevice) o;
        BrReplyPara payload = (BrReplyPara) o1;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(board, "board");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(payload, "para");
        board.checkVersion();
        board.sendCommand(payload, "BR", new ParamParser(board, payload, 1));
        return Unit.INSTANCE;
    }

}
