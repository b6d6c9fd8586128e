/*
 * Asks for a payment result by order id. The only constructor always sets type to "0", and no
 * setter exists to change it.
 */
package payload;

public final class GetPayResultBody {
    private String orderId;
    private String type;

    public GetPayResultBody(String orderId) {
        this.orderId = orderId;
        this.type = "0";
    }

    @Override
    public final String toString() {
        return "GetPayResultBody{" +
                "orderId='" + this.orderId + '\'' +
                ", type='" + this.type + '\'' +
                '}';
    }
}
