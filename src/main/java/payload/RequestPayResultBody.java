/*
 * Holds an order id for a pay-result request; the no-arg constructor leaves it null.
 */
package payload;

public final class RequestPayResultBody {
    private String orderId;

    public RequestPayResultBody() {
    }

    public RequestPayResultBody(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public final String toString() {
        return "RequestPayResultBody{" +
                "orderId='" + this.orderId + '\'' +
                '}';
    }
}
