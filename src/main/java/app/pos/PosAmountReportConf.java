/*
 * Value for an amount-submission response: the unique code as a number and as its four bytes, a
 * pay type byte, and the amount as a number and as its four bytes.
 */
package app.pos;

import java.util.Arrays;
import java.util.Objects;

//金额提交

public final class PosAmountReportConf {
	public long            onlyCode;
	public final byte[]    onlyCodeByte;
	public final byte      payType;
	public long            amount;
	public byte[]          amountByte;

	/**
	 * The parser passes byte arrays already reversed from wire order, and derives each long from
	 * its array.
	 */
	public PosAmountReportConf(long onlyCode, byte[] onlyCodeByte, byte payType, long amount, byte[] amountByte) {
		this.onlyCode = onlyCode;
		this.onlyCodeByte = onlyCodeByte;
		this.payType = payType;
		this.amount = amount;
		this.amountByte = amountByte;
	}

	@Override
	public final String toString() {
		return "POSAmountReportConf(onlyCode=" + this.onlyCode + ", onlyCodeByte=" + Arrays.toString(onlyCodeByte) + ", payType=" + this.payType + ", amount=" + this.amount + ", amountByte=" + Arrays.toString(amountByte) + ')';
	}
	@Override
	public final boolean equals(Object object) {
		PosAmountReportConf posAmountReportConf;
		if (this == object) {
			return true;
		}
		if (!(object instanceof PosAmountReportConf)) {
			return false;
		}
		posAmountReportConf = (PosAmountReportConf) object;

		if (this.onlyCode != posAmountReportConf.onlyCode) {
			return false;
		}
		// Byte arrays are compared by reference here, while hashCode hashes their contents.
		if (!Objects.equals(onlyCodeByte, posAmountReportConf.onlyCodeByte)) {
			return false;
		}
		if (this.payType != posAmountReportConf.payType) {
			return false;
		}
		if (this.amount != posAmountReportConf.amount) {
			return false;
		}
		return Objects.equals(amountByte, posAmountReportConf.amountByte);
	}
	@Override
	public final int hashCode() {
		// Fields combine in declaration order; each step multiplies the running hash by 31 before
		// adding the next field's hash.
		return (((((((Long.hashCode(onlyCode) * 31) + Arrays.hashCode(onlyCodeByte)) * 31) + Byte.hashCode(payType)) * 31) + Long.hashCode(amount)) * 31) + Arrays.hashCode(amountByte);
	}
}
