/*
 * Holds the fields parseMessage extracts from a 13-byte frame whose command byte is 1: two action
 * bytes, one reserved byte, a version-length byte and the version bytes. All four fields are
 * final, but the arrays are stored as passed, so their contents can still change from outside.
 */
package app.evrevex;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class EvreVexLoginConf {

    public final byte[] loginAction;
    public final byte reservedSpecialMark;
    public final byte versionLength;
    /**
     * The parser fills this with frame bytes 8 and 9, in an array sized by versionLength.
     */
    public final byte[] versionCode;

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("EvreVexLoginConf(loginAction=");
        sb.append(Arrays.toString(this.loginAction));
        sb.append(", reservedSpecialMark=");
        sb.append(this.reservedSpecialMark);
        sb.append(", versionLength=");
        sb.append(this.versionLength);
        sb.append(", versionCode=");
        sb.append(Arrays.toString(this.versionCode));
        sb.append(')');
        return sb.toString();
    }

    public EvreVexLoginConf(final byte[] loginAction, final byte reservedSpecialMark, final byte versionLength, final byte[] versionCode) {
        this.loginAction = loginAction;
        this.reservedSpecialMark = reservedSpecialMark;
        this.versionLength = versionLength;
        this.versionCode = versionCode;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EvreVexLoginConf)) {
            return false;
        }
        final EvreVexLoginConf evreVexLoginConf = (EvreVexLoginConf) other;
        return Intrinsics.areEqual(this.loginAction, evreVexLoginConf.loginAction) && this.reservedSpecialMark == evreVexLoginConf.reservedSpecialMark && this.versionLength == evreVexLoginConf.versionLength && Intrinsics.areEqual(this.versionCode, evreVexLoginConf.versionCode);
    }

    @Override
    public final int hashCode() {
        // Expands to hash(loginAction)*31^3 + reservedSpecialMark*31^2 + versionLength*31 +
        // hash(versionCode), the usual fold in field order with arrays hashed by content.
        return ((Byte.hashCode(this.versionLength) + ((Byte.hashCode(this.reservedSpecialMark) + Arrays.hashCode(this.loginAction) * 31) * 31)) * 31) + Arrays.hashCode(this.versionCode);
    }
}
