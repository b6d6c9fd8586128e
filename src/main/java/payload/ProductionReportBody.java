/*
 * Production result for an order. The two-argument constructor sets status 2 and a fail reason.
 * The default constructor leaves status at 0 and the reason empty.
 */
package payload;

public final class ProductionReportBody {
    private String orderId;
    private int status;
    /**
     * Starts as an empty string rather than null, so a body built with the default constructor
     * prints failReason=''.
     */
    private String failReason = "";

    public ProductionReportBody() {
    }

    public ProductionReportBody(String orderId, String failReason) {
        this.orderId = orderId;
        this.status = 2;
        this.failReason = failReason;
    }

    public final String getOrderId() {
        return orderId;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    @Override
    public final String toString() {
        return "ProductionReportBody{orderId='" + this.orderId +
                '\'' + ", status=" + this.status +
                ", failReason='" + this.failReason +
                '\'' + '}';
    }
}
