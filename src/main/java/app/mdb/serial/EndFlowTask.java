/*
 * Final step of a payment flow, run after PaymentFlowManager.endFlow posts INSTANCE to the main
 * thread: it clears flowActive, calls the callback's onFlowCompleted, then drops the callback.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.helpers.AppLog;

final class EndFlowTask extends Lambda<Object> implements Function0<Object> {

    static final EndFlowTask INSTANCE = new EndFlowTask();

    EndFlowTask() {
        super(0);
    }

    @Override
    public Object invoke() {
        AppLog.logMessage("MDBPaymentFlowManager- [endFlow] flow completed");
        PaymentFlowManager.flowActive = false;
        PaymentCallback callback = PaymentFlowManager.callback;
        if (callback != null) {
            callback.onFlowCompleted();
        }
        // Cleared after the call, so a later flow has to register its callback again.
        PaymentFlowManager.callback = null;
        return Unit.INSTANCE;
    }
}
