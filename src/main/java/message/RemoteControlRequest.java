/*
 * Value object carrying an id, a status and an error code, printed under the label
 * RemoteControlReq.
 */
package message;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteControlRequest {
    private String id;
    private String status;
    private String errorCode;

    @Override
    public String toString() {
        return "RemoteControlReq(id=" + this.id + ", status=" + this.status + ", errorCode=" + this.errorCode + ')';
    }

    /**
     * All three values are stored as given. errorCode may be null, and equality compares each
     * field through Intrinsics.areEqual.
     */
    public RemoteControlRequest(String id, String status, String errorCode) {
        this.id = id;
        this.status = status;
        this.errorCode = errorCode;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            if (object instanceof RemoteControlRequest) {
                // The cast is reached only after instanceof, which also rejects null.
                RemoteControlRequest other = (RemoteControlRequest) object;
                if (!Intrinsics.areEqual(this.id, other.id)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.status, other.status)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.errorCode, other.errorCode)) {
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
        // A null id or errorCode counts as 0. For example, with id and errorCode both null, the
        // result is status.hashCode() * 31.
        int result = this.id == null ? 0 : this.id.hashCode();
        // status is the one field hashed without a null guard, so hashing needs it non-null even
        // though the constructor and equals accept null.
        result = result * 31 + this.status.hashCode();
        result = result * 31 + (this.errorCode == null ? 0 : this.errorCode.hashCode());
        return result;
    }
}
