/*
 * Order payment parameters that hold the pay method and amount as ints. Both are fixed at
 * construction, and toString prints them without quotes.
 */
package payload;

/**
 * 下单支付参数
 */
public final class OrderParamEncrypt {
    private int payWay;
    private int payAmount;

    public OrderParamEncrypt(int payWay, int payAmount) {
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
