/*
 * Immutable outcome of one MDB serial call: success flag, result code, error text, action name and
 * an optional typed payload that callers read through data. toString, equals and hashCode all
 * cover the same five fields.
 */
package app.mdb.serial;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MdbResult<T> {
    public final boolean success;
    public final int resultCode;
    @NotNull
    public final String errorMessage;
    @NotNull
    public final String action;
    @Nullable
    public final T data;

    public MdbResult(boolean success, int resultCode, @NotNull String errorMessage, @NotNull String action, @Nullable T data) {
        this.success = success;
        this.resultCode = resultCode;
        this.errorMessage = errorMessage;
        this.action = action;
        this.data = data;
    }

    public String toString() {
        return "MDBResult(success=" + this.success + ", resultCode=" + this.resultCode + ", errorMessage=" + this.errorMessage + ", action=" + this.action + ", data=" + this.data + ')';
    }

    public int hashCode() {
        int i = this.success ? 1 : 0;
        // Folds the fields with multiplier 31 in this order: success (1 or 0), resultCode,
        // errorMessage, action, data; a null data adds 0.
        int hashCode = ((Integer.hashCode(this.resultCode) + (i * 31)) * 31) + this.errorMessage.hashCode();
        return (31 * ((31 * hashCode) + this.action.hashCode())) + (this.data == null ? 0 : this.data.hashCode());
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // T is erased, so only field values are compared, never the declared payload type.
        if (!(obj instanceof MdbResult)) {
            return false;
        }
        MdbResult mdbResult = (MdbResult) obj;
        return this.success == mdbResult.success && this.resultCode == mdbResult.resultCode && Objects.equals(this.errorMessage, mdbResult.errorMessage) && Objects.equals(this.action, mdbResult.action) && Objects.equals(this.data, mdbResult.data);
    }
}
