/*
 * Value object whose single status is fixed at ACCEPTED.
 */
package message;

import kotlin.jvm.internal.Intrinsics;

public final class ExtRequest {
    /**
     * No constructor argument or setter can change this field, so every instance prints the same,
     * compares equal to every other and has the same hash.
     */
    private String status = "ACCEPTED";

    @Override
    public String toString() {
        return "ExtReq(status=" + this.status + ')';
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            if (object instanceof ExtRequest) {
                ExtRequest other = (ExtRequest) object;
                if (!Intrinsics.areEqual(this.status, other.status)) {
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
        int result = this.status.hashCode();
        return result;
    }
}
