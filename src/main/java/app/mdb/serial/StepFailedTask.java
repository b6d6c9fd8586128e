package app.mdb.serial;

import app.helpers.AppLog;
import ba.g_2;
import ka.a_2;
import la.e_2;

/**
 * Fires onStepFailed and clears the callback. Any EndFlowTask that runs afterwards finds no
 * callback to notify.
 */
final class StepFailedTask extends e_2 implements a_2 {
    private final String step;
    private final MdbResult<?> result;

    StepFailedTask(String step, MdbResult<?> mdbResult) {
        this.step = step;
        this.result = mdbResult;
    }

    @Override
    public Object a() {
        // result must be non-null, because its fields are read here without a check.
        AppLog.logMessage("MDBPaymentFlowManager- [stepFailed] step=" + this.step + ", code=" + this.result.resultCode + ", msg=" + this.result.errorMessage);
        PaymentFlowManager.flowActive = false;
        PaymentCallback callback = PaymentFlowManager.callback;
        if (callback != null) {
            callback.onStepFailed(this.step, this.result.resultCode, this.result.errorMessage);
        }
        PaymentFlowManager.callback = null;
        return g_2.a;
    }
}
