/*
 * Holds the fields that EvreVexMessageConf.parseMessage pulls out of a frame whose command byte is
 * -47: a six-byte code with its long value, a two-byte amount with its int value, one result byte,
 * and a two-byte number with its int value. The parser builds one instance per accepted frame and
 * stores it in its result field. toString, equals and hashCode each cover all seven fields in
 * declaration order.
 */
package app.evrevex;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class EvreVexConf {
    /**
     * onlyCode, amount and amountByte are not final, so they may be reassigned after construction;
     * the other four fields stay as constructed.
     */
    public long onlyCode;
    /**
     * Frame bytes 5 to 10 after the parser reverses them in place, so element 0 is frame byte 10.
     */
    public final byte[] onlyCodeByte;
    public int amount;
    public byte[] amountByte;
    public final byte startResult;
    public final int evreVexNumber;
    /**
     * The same two frame bytes, 14 and 15, that evreVexNumber was converted from.
     */
    public final byte[] evreVexByte;

    /**
     * Arrays are stored as passed, not copied, so later writes to them by the caller show through
     * here.
     */
    public EvreVexConf(final long onlyCode, final byte[] onlyCodeByte, final int amount, final byte[] amountByte, final byte startResult, final int evreVexNumber, final byte[] evreVexByte) {
        this.onlyCode = onlyCode;
        this.onlyCodeByte = onlyCodeByte;
        this.amount = amount;
        this.amountByte = amountByte;
        this.startResult = startResult;
        this.evreVexNumber = evreVexNumber;
        this.evreVexByte = evreVexByte;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("EvreVexConf(onlyCode=");
        sb.append(this.onlyCode);
        sb.append(", onlyCodeByte=");
        sb.append(Arrays.toString(this.onlyCodeByte));
        sb.append(", amount=");
        sb.append(this.amount);
        sb.append(", amountByte=");
        sb.append(Arrays.toString(this.amountByte));
        sb.append(", startResult=");
        sb.append(this.startResult);
        sb.append(", evreVexNumber=");
        sb.append(this.evreVexNumber);
        sb.append(", evreVexByte=");
        sb.append(Arrays.toString(this.evreVexByte));
        sb.append(')');
        return sb.toString();
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        // A null argument fails the instanceof test, so it yields false rather than an exception.
        if (!(other instanceof EvreVexConf)) {
            return false;
        }
        final EvreVexConf evreVexConf = (EvreVexConf) other;
        return this.onlyCode == evreVexConf.onlyCode
                && Intrinsics.areEqual(this.onlyCodeByte, evreVexConf.onlyCodeByte)
                && this.amount == evreVexConf.amount
                && Intrinsics.areEqual(this.amountByte, evreVexConf.amountByte)
                && this.startResult == evreVexConf.startResult
                && this.evreVexNumber == evreVexConf.evreVexNumber
                && Intrinsics.areEqual(this.evreVexByte, evreVexConf.evreVexByte);
    }

    @Override
    public final int hashCode() {
        // Usual 31-multiplier fold in field order, with each array hashed by content through
        // Arrays.hashCode.
        return (((((Long.hashCode(this.onlyCode) * 31 + Arrays.hashCode(this.onlyCodeByte)) * 31 + Integer.hashCode(this.amount)) * 31 + Arrays.hashCode(this.amountByte)) * 31 + Byte.hashCode(this.startResult)) * 31 + Integer.hashCode(this.evreVexNumber)) * 31 + Arrays.hashCode(this.evreVexByte);
    }
}
