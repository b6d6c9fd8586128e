/*
 * Same shape as the int variant, except that payAmount is a String. toString still labels itself
 * OrderParamEncrypt and prints the amount without quotes.
 */
package payload;

/**
 * 支付请求实体
 */
public final class OrderParamStrEncrypt {

    private int payWay;
    private String payAmount;

    public OrderParamStrEncrypt(int payWay, String payAmount) {
        this.payWay = payWay;
        this.payAmount = payAmount;
    }

    @Override
    public final String toString() {
        return "OrderParamEncrypt{payWay=" + payWay +
                ", payAmount=" + this.payAmount +
                '}';
    }
}
