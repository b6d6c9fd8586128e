/*
 * Read-only value object of five string fields, each starting as null, with getters, field-wise
 * equality and null-safe hashing. No member in the class assigns a field after its initializer, so
 * an instance made with the default constructor holds only nulls.
 */
package message;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteControlConfig {
    private String id = null;
    private String equipmentId = null;
    private String status = null;
    private String logId = null;
    private String date = null;

    @Override
    public String toString() {
        // Each null field prints as the text null.
        return "RemoteControlConf(id=" + this.id + ", equipmentId=" + this.equipmentId + ", status=" + this.status + ", logId=" + this.logId + ", date=" + this.date + ')';
    }

    public final String getDate() {
        return this.date;
    }

    public final String getEquipmentId() {
        return this.equipmentId;
    }

    public final String getId() {
        return this.id;
    }

    public final String getLogId() {
        return this.logId;
    }

    public final String getStatus() {
        return this.status;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            // Fields are compared in declaration order and the first mismatch returns false.
            // areEqual treats two nulls as equal.
            if (object instanceof RemoteControlConfig) {
                RemoteControlConfig other = (RemoteControlConfig) object;
                if (!Intrinsics.areEqual(this.id, other.id)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.equipmentId, other.equipmentId)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.status, other.status)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.logId, other.logId)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.date, other.date)) {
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
        // Every field is null-guarded, so any mix of nulls hashes without failing. An all-null
        // instance folds as 0*31+0 repeated, which is 0, and two such instances are equal.
        int result = this.id == null ? 0 : this.id.hashCode();
        result = result * 31 + (this.equipmentId == null ? 0 : this.equipmentId.hashCode());
        result = result * 31 + (this.status == null ? 0 : this.status.hashCode());
        result = result * 31 + (this.logId == null ? 0 : this.logId.hashCode());
        result = result * 31 + (this.date == null ? 0 : this.date.hashCode());
        return result;
    }
}
