/*
 * QR payment request, built with the default constructor and filled through setters. Two reset
 * methods clear the coupon fields. toString prints all ten fields and quotes every one except
 * couponStatus.
 */
package payload;

public final class PayQRBody {

    private String productId;
    private String equipmentNo;
    /**
     * payWay and payAmount have no setter here, so within this class they stay null.
     */
    private String payWay;
    private String payAmount;
    private int couponStatus;
    private String allianceBusinessId;
    private String taste;
    private String equipmentId;
    private String dataValue;
    private String couponId;

    public final void setAllianceBusinessId(String id) {
        this.allianceBusinessId = id;
    }

    /**
     * Sets an empty string rather than null, so toString then shows couponId='' instead of
     * couponId='null'.
     */
    public final void clearCouponId() {
        this.couponId = "";
    }

    /**
     * Puts couponStatus back to 0, the same value a new instance starts with.
     */
    public final void resetCouponStatus() {
        this.couponStatus = 0;
    }

    public final void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public final void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public final void setEquipmentNo(String equipmentNo) {
        this.equipmentNo = equipmentNo;
    }

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    public final void setTaste(String taste) {
        this.taste = taste;
    }

    @Override
    public final String toString() {
        return "PayQRBody{productId='" + this.productId +
                '\'' + ", equipmentNo='" + this.equipmentNo +
                '\'' + ", payWay='" + this.payWay +
                '\'' + ", payAmount='" + this.payAmount +
                '\'' + ", couponStatus=" + this.couponStatus +
                ", couponId='" + this.couponId +
                '\'' + ", allianceBusinessId='" + this.allianceBusinessId +
                '\'' + ", taste='" + this.taste +
                '\'' + ", equipmentId='" + this.equipmentId +
                '\'' + ", dataValue='" + this.dataValue +
                '\'' + '}';
    }
}
