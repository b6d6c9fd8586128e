/*
 * Value for a start-collection response, carrying the unique code as a long and as the four bytes
 * it was read from, with equality and hashing over both fields.
 */
package app.pos;

import java.util.Arrays;
import java.util.Objects;

//开始收款

public final class PosApplyCollectMoneyConf {
	public long            onlyCode;
	public final byte[]    onlyCodeByte;

	public PosApplyCollectMoneyConf(long onlyCode, byte[] onlyCodeByte) {
		this.onlyCode = onlyCode;
		this.onlyCodeByte = onlyCodeByte;
	}

	@Override
	public final String toString() {
		return "POSApplyCollectMoneyConf(onlyCode=" + this.onlyCode + ", onlyCodeByte=" + Arrays.toString(onlyCodeByte) + ')';
	}
	@Override
	public final boolean equals(Object object) {
		PosApplyCollectMoneyConf posApplyCollectMoneyConf;
		if (this == object) {
			return true;
		}
		if (!(object instanceof PosApplyCollectMoneyConf)) {
			return false;
		}
		posApplyCollectMoneyConf = (PosApplyCollectMoneyConf) object;

		if (this.onlyCode != posApplyCollectMoneyConf.onlyCode) {
			return false;
		}

		// The arrays match only when both sides hold the same instance, since Objects.equals does
		// not compare contents.
		return Objects.equals(onlyCodeByte, posApplyCollectMoneyConf.onlyCodeByte);
	}
	@Override
	public final int hashCode() {
		return ((Long.hashCode(onlyCode) * 31) + Arrays.hashCode(onlyCodeByte));
	}
}
