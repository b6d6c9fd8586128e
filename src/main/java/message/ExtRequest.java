package message;

import r6.e_2;

public final class ExtRequest {
    /**
     * Nothing in this class changes status, so every instance holds "ACCEPTED". All instances
     * compare equal and share one hash.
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
                if (!e_2.k(this.status, other.status)) {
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
