/*
 * Value object pairing an equipment id with a status string, printed under the label
 * DeviceStatusReq.
 */
package message;

import kotlin.jvm.internal.Intrinsics;

/**
 * Status report for one equipmentId. Equality compares both fields through Intrinsics.areEqual.
 */
public final class DeviceStatusRequest {
    private String equipmentId;
    private String status;

    @Override
    public String toString() {
        return "DeviceStatusReq(equipmentId=" + this.equipmentId + ", status=" + this.status + ')';
    }

    /**
     * Neither argument is checked for null, and both are stored as given.
     */
    public DeviceStatusRequest(String equipmentId, String status) {
        this.equipmentId = equipmentId;
        this.status = status;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            if (object instanceof DeviceStatusRequest) {
                DeviceStatusRequest other = (DeviceStatusRequest) object;
                if (!Intrinsics.areEqual(this.equipmentId, other.equipmentId)) {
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
        // equipmentId is dereferenced directly, so hashing needs it non-null even though
        // construction and equals accept null. A null status counts as 0, which gives 31 *
        // equipmentId.hashCode().
        int result = this.equipmentId.hashCode();
        result = result * 31 + (this.status == null ? 0 : this.status.hashCode());
        return result;
    }
}
