/*
 * Read-only value object linking a device row to an order id, an equipment id and a status, with
 * field-wise equality and null-safe hashing. Only orderId and product have getters. equipmentId
 * and status appear only in toString, equals and hashCode. All four fields start as null, and no
 * member here reassigns them.
 */
package message;

import app.bean2.DeviceInfoBean;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteOrderMakeConfig {
    private DeviceInfoBean.DeviceRow product = null;
    private String orderId = null;
    private String equipmentId = null;
    private String status = null;

    @Override
    public String toString() {
        return "RemoteOrderMakeConf(product=" + this.product + ", orderId=" + this.orderId + ", equipmentId=" + this.equipmentId + ", status=" + this.status + ')';
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final DeviceInfoBean.DeviceRow getProduct() {
        return this.product;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            if (object instanceof RemoteOrderMakeConfig) {
                RemoteOrderMakeConfig other = (RemoteOrderMakeConfig) object;
                // Product equality goes to DeviceInfoBean.DeviceRow's own equals through areEqual,
                // and its hashCode feeds the first hash term. Both must agree for this class to
                // hash consistently.
                if (!Intrinsics.areEqual(this.product, other.product)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.orderId, other.orderId)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.equipmentId, other.equipmentId)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.status, other.status)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // An instance with all fields null folds to 0.
        int result = this.product == null ? 0 : this.product.hashCode();
        result = result * 31 + (this.orderId == null ? 0 : this.orderId.hashCode());
        result = result * 31 + (this.equipmentId == null ? 0 : this.equipmentId.hashCode());
        result = result * 31 + (this.status == null ? 0 : this.status.hashCode());
        return result;
    }
}
