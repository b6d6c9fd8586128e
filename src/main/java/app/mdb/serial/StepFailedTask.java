/*
 * Handles a failed payment step on the main thread once PaymentFlowManager.reportFailure posts it:
 * it logs the step, code and message, clears flowActive, passes the same three values to the
 * callback's onStepFailed, then drops the callback.
 */
package app.mdb.serial;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.helpers.AppLog;

final class StepFailedTask extends Lambda<Object> implements Function0<Object> {
    private final String step;
    /**
     * Reply of the failed call; its resultCode and errorMessage are passed on to the callback.
     */
    private final MdbResult<?> result;

    StepFailedTask(String step, MdbResult<?> mdbResult) {
        super(0);
        this.step = step;
        this.result = mdbResult;
    }

    @Override
    public Object invoke() {
        AppLog.logMessage("MDBPaymentFlowManager- [stepFailed] step=" + this.step + ", code=" + this.result.resultCode + ", msg=" + this.result.errorMessage);
        PaymentFlowManager.flowActive = false;
        PaymentCallback callback = PaymentFlowManager.callback;
        if (callback != null) {
            callback.onStepFailed(this.step, this.result.resultCode, this.result.errorMessage);
        }
        PaymentFlowManager.callback = null;
        return Unit.INSTANCE;
    }
}
