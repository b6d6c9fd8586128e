package app.mdb.serial;

/**
 * Listener of one MDB payment flow (PaymentFlowManager.callback). The flow tasks report the
 * verifying state, the end of the flow and a failed step; an implementer overrides what it needs.
 */
public interface PaymentCallback {
    /** The board is checking the payment; message is shown to the customer. */
    void onVerifying(String message);

    /** The flow has ended (posted on the main thread by EndFlowTask). */
    default void onFlowCompleted() {
        onFlowCompleted(null);
    }

    /** The flow has ended; message is null when there is nothing to add. */
    default void onFlowCompleted(String message) {
    }

    /** One step of the flow failed with the board's code and message. */
    default void onStepFailed(String step, int code, String message) {
    }
}
