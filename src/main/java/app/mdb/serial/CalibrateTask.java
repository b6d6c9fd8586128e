package app.mdb.serial;

import app.payment.PaymentController;
import app.serial2.ParamParser;
import app.serial2.SerialDevice;
import protocol.params.BrReplyPara;

/**
 * Two shared instances of one stateless class; a() and b() both return the Unit value, so callers
 * get nothing back.
 */
public final class CalibrateTask extends la.e_2 implements ka.a_2, ka.p_2 {
    public static final CalibrateTask INSTANCE = new CalibrateTask();
    public static final CalibrateTask ALT_INSTANCE = new CalibrateTask();

    // 第一个 Lambda: 通知回调显示“正在校验中”，返回 Unit
    @Override
    public Object a() {
        // With no registered callback the status text is simply not shown.
        PaymentCallback cb = PaymentFlowManager.callback;
        if (cb != null) {
            ((PaymentController.MdbCallback) cb).showStatus("正在校验中");
        }
        return ba.g_2.a;
    }

    // 第二个 Lambda: 向设备发送 BR 参数，返回 Unit
    @Override
    public Object b(Object o, Object o1) {
        // Arguments arrive untyped, so a wrong type fails here with ClassCastException;
        // checkVersion runs before the BR command is sent.
        SerialDevice board = (SerialDevice) o;
        BrReplyPara payload = (BrReplyPara) o1;
        r6.e_2.q(board, "board");
        r6.e_2.q(payload, "para");
        board.checkVersion();
        board.sendCommand(payload, "BR", new ParamParser(board, payload, 1));
        return ba.g_2.a;
    }

}
