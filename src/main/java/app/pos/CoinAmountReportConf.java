/*
 * Immutable value for a coin response: the three raw code bytes and their hex string, with
 * equality and hashing over both.
 */
package app.pos;

import java.util.Arrays;
import java.util.Objects;

public final class CoinAmountReportConf {
	public final byte[]      codeByte;
	public final String      codeCoin;
	public CoinAmountReportConf(byte[] codeByte, String codeCoin) {
		this.codeByte = codeByte;
		this.codeCoin = codeCoin;
	}
	@Override
	public final String toString() {
		return new StringBuilder("CoinAmountReportConf(codeByte=").append(Arrays.toString(this.codeByte)).append(", ").append("codeCoin=").append(this.codeCoin).append(')').toString();
	}
	@Override
	public final boolean equals(Object other) {
		CoinAmountReportConf thiz;
		if (this == other) {
			return true;
		}

		if (!(other instanceof CoinAmountReportConf)) {
			return false;
		}
		thiz = (CoinAmountReportConf) other;
		// Objects.equals on arrays compares references, so two instances are equal only when they
		// share the same codeByte array.
		if (!Objects.equals(codeByte, thiz.codeByte)) {
			return false;
		}
		return Objects.equals(codeCoin, thiz.codeCoin);
	}
	@Override
	public final int hashCode() {
		// A null codeCoin makes hashCode throw NullPointerException.
		return (Arrays.hashCode(codeByte) * 31) + codeCoin.hashCode();
	}
}
