/*
 * Holds one request envelope of five values, with value-based equality, hashing and a readable
 * toString. No method here changes a field after construction, so equal instances keep equal
 * hashes.
 */
package message;

import kotlin.jvm.internal.Intrinsics;

public final class BaseRequest {
    private String uniqueId;
    private String messageId;
    private String action;
    private Object entity;
    private Object ext;

    /**
     * The text is labelled BaseReq, not the class name, and null fields print as null.
     */
    @Override
    public String toString() {
        return "BaseReq(uniqueId=" + this.uniqueId + ", messageId=" + this.messageId + ", action=" + this.action + ", entity=" + this.entity + ", ext=" + this.ext + ')';
    }

    public BaseRequest(String uniqueId, String messageId, String action, Object entity, Object ext) {
        // Only uniqueId and action are null-checked. messageId, entity and ext are stored as
        // given.
        Intrinsics.checkNotNullParameter(uniqueId, "uniqueId");
        // Both checks run before any assignment, so a rejected argument never leaves a half-built
        // object.
        Intrinsics.checkNotNullParameter(action, "action");
        this.uniqueId = uniqueId;
        this.messageId = messageId;
        this.action = action;
        this.entity = entity;
        this.ext = ext;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            // The instanceof test rejects null and every other type, and because the class is
            // final no subclass can make equality one-sided. Intrinsics.areEqual treats two nulls
            // as equal.
            if (object instanceof BaseRequest) {
                BaseRequest other = (BaseRequest) object;
                if (!Intrinsics.areEqual(this.uniqueId, other.uniqueId)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.messageId, other.messageId)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.action, other.action)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.entity, other.entity)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.ext, other.ext)) {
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
        // Folds the fields in declaration order with factor 31, and int overflow wraps. For
        // example ((((u*31+m)*31+a)*31+e)*31+x), where a null messageId, entity or ext counts as
        // 0. Reordering the fields changes every hash.
        int result = this.uniqueId.hashCode();
        result = result * 31 + (this.messageId == null ? 0 : this.messageId.hashCode());
        // uniqueId and action are hashed without a null guard because the constructor rejects null
        // for both.
        result = result * 31 + this.action.hashCode();
        result = result * 31 + (this.entity == null ? 0 : this.entity.hashCode());
        result = result * 31 + (this.ext == null ? 0 : this.ext.hashCode());
        return result;
    }
}
