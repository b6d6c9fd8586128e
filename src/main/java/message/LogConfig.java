/*
 * Value object pairing an equipment id with a log id, printed under the label LogConf.
 */
package message;

import kotlin.jvm.internal.Intrinsics;

public final class LogConfig {
    private String equipmentId;
    private String logId;

    @Override
    public String toString() {
        return "LogConf(equipmentId=" + this.equipmentId + ", logId=" + this.logId + ')';
    }

    /**
     * Both values are stored as given. Equality compares both fields through Intrinsics.areEqual.
     */
    public LogConfig(String equipmentId, String logId) {
        this.equipmentId = equipmentId;
        this.logId = logId;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            // Because the class is final, equality stays symmetric, and null or any other type
            // yields false.
            if (object instanceof LogConfig) {
                LogConfig other = (LogConfig) object;
                if (!Intrinsics.areEqual(this.equipmentId, other.equipmentId)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.logId, other.logId)) {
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
        // equipmentId is dereferenced without a guard, so hashing needs it non-null even though
        // the constructor and equals accept null. With logId null, the result is
        // equipmentId.hashCode() * 31 + 0.
        int result = this.equipmentId.hashCode();
        result = result * 31 + (this.logId == null ? 0 : this.logId.hashCode());
        return result;
    }
}
