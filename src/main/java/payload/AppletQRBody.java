/*
 * Holds the order id for an applet QR scan. The no-arg constructor leaves it null, which toString
 * prints as orderId='null'.
 */
package payload;

/**
 * 小程序扫码
 */
public final class AppletQRBody {

    private String orderId;

    public AppletQRBody() {
    }

    public AppletQRBody(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public final String toString() {
        return "AppletQRBody{" +
                "orderId='" + this.orderId + '\'' +
                '}';
    }
}
