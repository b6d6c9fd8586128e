/*
 * Read-only value object holding a message string with its unique id, message id and action, with
 * getters for all four, field-wise equality and hashing. No member here changes a field after
 * construction.
 */
package message;

import kotlin.jvm.internal.Intrinsics;

public final class StickMessage {
    private String uniqueId;
    private String messageId;
    private String action;
    private String message;

    @Override
    public String toString() {
        // Labels the output StickMsg and prints null fields as null.
        return "StickMsg(uniqueId=" + this.uniqueId + ", messageId=" + this.messageId + ", action=" + this.action + ", message=" + this.message + ')';
    }

    public StickMessage(String uniqueId, String messageId, String action, String message) {
        // Only message is null-checked. uniqueId, messageId and action are stored as given.
        Intrinsics.checkNotNullParameter(message, "message");
        this.uniqueId = uniqueId;
        this.messageId = messageId;
        this.action = action;
        this.message = message;
    }

    public final String getAction() {
        return this.action;
    }

    /**
     * Never null, since the constructor rejects a null message.
     */
    public final String getMessage() {
        return this.message;
    }

    public final String getMessageId() {
        return this.messageId;
    }

    public final String getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            // instanceof rejects null and other types. Fields are compared in declaration order
            // and the first mismatch returns false, with two nulls counting as equal.
            if (object instanceof StickMessage) {
                StickMessage other = (StickMessage) object;
                if (!Intrinsics.areEqual(this.uniqueId, other.uniqueId)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.messageId, other.messageId)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.action, other.action)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.message, other.message)) {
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
        // All four fields are hashed, with a null field mapped to 0. The fold is
        // ((u*31+m)*31+a)*31+msg with wrapping int arithmetic.
        int result = this.uniqueId == null ? 0 : this.uniqueId.hashCode();
        result = result * 31 + (this.messageId == null ? 0 : this.messageId.hashCode());
        result = result * 31 + (this.action == null ? 0 : this.action.hashCode());
        // message needs no null guard because the constructor rejects null. For example, with the
        // other three fields null and message "a", the result is 97, the hash of "a".
        result = result * 31 + this.message.hashCode();
        return result;
    }
}
