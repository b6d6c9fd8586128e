/*
 * Reports a POS payment by payment time, order id, trade number and data value, all set once in
 * the constructor.
 */
package payload;

public final class POSReportPaymentBody {
    private String gmtPayment;
    private String orderId;
    private String tradeNo;
    private String dataValue;

    /**
     * All four arguments are Strings, so the compiler does not check their order; swapping orderId
     * and tradeNo would still compile.
     */
    public POSReportPaymentBody(String gmtPayment, String orderId, String tradeNo, String dataValue) {
        this.gmtPayment = gmtPayment;
        this.orderId = orderId;
        this.tradeNo = tradeNo;
        this.dataValue = dataValue;
    }

    @Override
    public final String toString() {
        return "POSReportPaymentBody{" +
                "gmtPayment='" + this.gmtPayment + '\'' +
                ", orderId='" + this.orderId + '\'' +
                ", tradeNo='" + this.tradeNo + '\'' +
                ", dataValue='" + this.dataValue + '\'' +
                '}';
    }
}
