package message;

import r6.e_2;

/**
 * Status report for one equipmentId. Equality compares both fields through e_2.k.
 */
public final class DeviceStatusRequest {
    private String equipmentId;
    private String status;

    @Override
    public String toString() {
        return "DeviceStatusReq(equipmentId=" + this.equipmentId + ", status=" + this.status + ')';
    }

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
                if (!e_2.k(this.equipmentId, other.equipmentId)) {
                    return false;
                } else if (!e_2.k(this.status, other.status)) {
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
        // A null status counts as 0, so the hash is then equipmentId.hashCode() * 31. equipmentId
        // is hashed directly.
        int result = this.equipmentId.hashCode();
        result = result * 31 + (this.status == null ? 0 : this.status.hashCode());
        return result;
    }
}
