/*
 * Carries the id of the order to cancel, and toString prints it as orderId='…'.
 */
package payload;

public final class CancelOrderBody {

    private String orderId;

    public CancelOrderBody(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public final String toString() {
        return "CancelOrderBody{" +
                "orderId='" + this.orderId + '\'' +
                '}';
    }
}
