/*
 * Value for a stop-collection response, holding the unique code as a long and as its reversed four
 * bytes, with equality and hashing over both fields.
 */
package app.pos;

import java.util.Arrays;
import java.util.Objects;

//停止收款

public final class PosStopCollectMoneyConf {
	public long            onlyCode;
	public final byte[]    onlyCodeByte;

	public PosStopCollectMoneyConf(long onlyCode, byte[] onlyCodeByte) {
		this.onlyCode = onlyCode;
		this.onlyCodeByte = onlyCodeByte;
	}

	@Override
	public final String toString() {
		return "POSStopCollectMoneyConf(onlyCode=" + this.onlyCode + ", onlyCodeByte=" + Arrays.toString(onlyCodeByte) + ')';
	}
	@Override
	public final boolean equals(Object object) {
		PosStopCollectMoneyConf posStopCollectMoneyConf;
		if (this == object) {
			return true;
		}
		if (!(object instanceof PosStopCollectMoneyConf)) {
			return false;
		}
		posStopCollectMoneyConf = (PosStopCollectMoneyConf) object;

		if (this.onlyCode != posStopCollectMoneyConf.onlyCode) {
			return false;
		}

		// onlyCodeByte counts as equal only when both sides hold the same array instance, even
		// though hashCode hashes the array contents.
		return Objects.equals(onlyCodeByte, posStopCollectMoneyConf.onlyCodeByte);
	}
	@Override
	public final int hashCode() {
		return Long.hashCode(onlyCode) * 31 + Arrays.hashCode(onlyCodeByte);
	}
}
