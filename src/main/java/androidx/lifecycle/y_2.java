package androidx.lifecycle;

import app.helpers.AppLog;
import functions.Supplier;

/**
 * Main-thread follow-up when a cancel is skipped because the amount paid already covers the order:
 * the order stays, so the payment flow simply carries on.
 */
public final class y_2 implements Supplier {
    public static final y_2 i = new y_2();

    @Override
    public final Object invoke() {
        AppLog.logMessage("MDBPaymentFlowManager- [CANCEL][skip] amount is enough, order kept");
        return kotlin.Unit.INSTANCE;
    }
}
