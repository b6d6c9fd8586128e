package app.mdb.serial;

import app.helpers.AppLog;
import ba.g_2;
import ka.a_2;
import la.e_2;

/**
 * Runs on the main thread. It fires onFlowCompleted() and then clears the callback, so each new
 * flow must set callback again.
 */
final class EndFlowTask extends e_2 implements a_2 {

    static final EndFlowTask INSTANCE = new EndFlowTask();

    EndFlowTask() {
    }

    @Override
    public Object a() {
        AppLog.logMessage("MDBPaymentFlowManager- [endFlow] flow completed");
        PaymentFlowManager.flowActive = false;
        PaymentCallback callback = PaymentFlowManager.callback;
        if (callback != null) {
            callback.onFlowCompleted();
        }
        PaymentFlowManager.callback = null;
        return g_2.a;
    }
}
