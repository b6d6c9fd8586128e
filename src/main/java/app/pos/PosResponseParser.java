/*
 * Validates one serial frame and decodes its payload. parse checks the length byte, the checksum
 * and the two fixed command bytes, then branches on the byte at index 5. Status and paper-money
 * frames only log or update AppLanguage flags, while coin, start, stop and amount frames put a
 * value object in parsedData. Fields persist across calls, so read cmdSub2 and parsedData after a
 * true result.
 */
package app.pos;

import java.io.Serializable;
import java.nio.ByteBuffer;

import app.config.AppLanguage;
import app.startup.ByteUtils;
import app.helpers.AppLog;
import app.json.JsonUtils;
import app.logupload.UploadThrottle;

import kotlin.collections.ArraysKt;

public final class PosResponseParser implements Serializable {

	/******验证是否是指令消息******/
	public Byte cmd;
	public Byte cmdSub1;
	public Byte cmdSub2;
	/******校验和******/
	public Byte checksum;
	/******原始数据******/
	public byte[] rawData;
	/******数据长度******/
	public Byte dataLength;

	public Object parsedData;

	/**
	 * <p>指令处理策略</p>
	 * <p>1.解析指令消息，执行对应操作。</p>
	 * <p>2.校验和验证失败截断操作</p>
	 *
	 * @return 返回解析结果 true:解析成功 false:解析失败
	 */
	public final boolean parse(byte[] data) {
		try {
			// Frames shorter than six bytes are rejected before any index is read.
			if (data.length == 0 || data.length < 6) {
				return false;
			}
			//保存原始数据
			this.rawData = data;
			//头部
			byte cmdINIT = data[0];
			//数据长度
			this.dataLength = data[1];
			//判断数据长度是否正确
			if ((data.length - (1 + 1 + 1))/* 全部减去头部尾部的一个字节 */ != this.dataLength) {
				AppLog.logMessage("数据长度不正确->" + ByteUtils.toHexString(data));
				return false;
			}
			//全部减去头部尾部的一个字节
			byte[] checkSumBytes = new byte[this.dataLength];
			// The checksum covers data[1] through data[dataLength], the length byte included. For
			// the 12-byte frame that is data[1..9], checked against data[10]; data[11] is never
			// verified.
			System.arraycopy(data, 1, checkSumBytes, 0, this.dataLength);
			//校验数据正确性
			this.checksum = data[(this.dataLength + 1)];
			byte doubleCheck = ByteUtils.checksum(checkSumBytes);
			if (this.checksum == null || doubleCheck != this.checksum) {
				AppLog.logMessage("校验值验证失败-> 计算得出：" + ByteUtils.byteToHex(doubleCheck) + " , 原始数据：" + ByteUtils.toHexString(data));
				return false;
			}
			byte userCMD = data[2];
			this.cmd = data[3];
			this.cmdSub1 = data[4];
			// Only frames with 0xBF at index 3 and 0xCD at index 4 go on; index 2 is read but not
			// checked.
			if (this.cmd == null || this.cmd != (byte) 0xbf) {
				//当前是否是指令消息
				AppLog.logMessage("指令消息不正确-> cmdCMD-> " + this.cmd + " ,cmdCMDSub1-> " + this.cmdSub1);
				return false;
			}
			if (this.cmdSub1 == null || this.cmdSub1 != (byte) 0xcd) {
				//当前是否是指令消息
				AppLog.logMessage("指令消息不正确-> cmdCMDSub1-> " + this.cmdSub1);
				return false;
			}
			//命令标识（1 字节）
			this.cmdSub2 = data[5];
			//扩展数据位，数据不足7字节时会抛出异常并按解析失败处理
			byte ext = data[6];

			if (this.cmdSub2 != null && this.cmdSub2 == (byte) 0x01) {
				// Status frames log through UploadThrottle, and the frame is accepted whether or
				// not it gets logged.
				if (UploadThrottle.tryAcquire("CMDPosEnum.cmdStatus.cmd", 120L)) {
					//获取状态 不打印这么多的日志
					AppLog.logMessage("获取状态-> " + ByteUtils.toHexString(data));
				}
				return true;
			}
			else if (this.cmdSub2 != null && this.cmdSub2 == (byte) 0x02) {
				AppLog.logMessage("设置纸钞数据-> " + ByteUtils.toHexString(data) + " , 设置纸钞数据(true=开启,false=关闭)：" + AppLanguage.paperMoneyEnabled + ", current：" + AppLanguage.currentPaperMoneyEnabled);
				//当前开启的状态
				AppLanguage.currentPaperMoneyEnabled = AppLanguage.paperMoneyEnabled;
				return true;
			}
			//硬币
			else if (this.cmdSub2 != null && this.cmdSub2 == (byte) 0x08) {
				AppLog.logMessage("硬币响应-> " + ByteUtils.toHexString(data));
				// Coin, start, stop and amount frames need more than ten bytes to fill parsedData;
				// a shorter frame still returns true and leaves the previous parsedData in place.
				if (data.length > 10) {
					ByteBuffer buffer = ByteBuffer.allocate(3);
					buffer.put(data[7]);
					buffer.put(data[8]);
					buffer.put(data[9]);
					byte[] codeArray = buffer.array();
					this.parsedData = new CoinAmountReportConf(codeArray, ByteUtils.toHexString(codeArray));
				}
			}
			//开始收款
			else if (this.cmdSub2 != null && this.cmdSub2 == (byte) 0x06) {
				//唯一码
				if (data.length > 10) {
					ByteBuffer buffer = ByteBuffer.allocate(4);
					buffer.put(data[7]);
					buffer.put(data[8]);
					buffer.put(data[9]);
					buffer.put(data[10]);
					byte[] onlyCodeByte = buffer.array();
					// reverse works in place, so onlyCodeByte holds data[10] first and data[7]
					// last, both when converted and when stored.
					ArraysKt.reverse(onlyCodeByte);
					long onlyCode = ByteUtils.bytesToLong(onlyCodeByte);
					this.parsedData = new PosApplyCollectMoneyConf(onlyCode, onlyCodeByte);
				}
			}
			//停止收款
			else if (this.cmdSub2 != null && this.cmdSub2 == (byte) 0x07) {
				//停止的唯一码
				if (data.length > 10) {
					ByteBuffer buffer = ByteBuffer.allocate(4);
					buffer.put(data[7]);
					buffer.put(data[8]);
					buffer.put(data[9]);
					buffer.put(data[10]);
					byte[] onlyCodeByte = buffer.array();
					ArraysKt.reverse(onlyCodeByte);
					long onlyCode = ByteUtils.bytesToLong(onlyCodeByte);
					PosStopCollectMoneyConf posStopCollectMoneyConfConf = new PosStopCollectMoneyConf(onlyCode, onlyCodeByte);
					this.parsedData = posStopCollectMoneyConfConf;
				}
			}
			//金额提交
			else if (this.cmdSub2 != null && this.cmdSub2 == (byte) 0x03) {
				//唯一码
				if (data.length > 10) {
					ByteBuffer st1New = ByteBuffer.allocate(4);
					st1New.put(data[7]);
					st1New.put(data[8]);
					st1New.put(data[9]);
					st1New.put(data[10]);
					byte[] onlyCodeByte = st1New.array();
					ArraysKt.reverse(onlyCodeByte);
					long onlyCode = ByteUtils.bytesToLong(onlyCodeByte);

					ByteBuffer st2 = ByteBuffer.allocate(4);
					// The amount is read from data[12..15], but the guard only ensures eleven
					// bytes, so frames of 11 to 15 bytes throw and return false through the catch.
					st2.put(data[12]);
					st2.put(data[13]);
					st2.put(data[14]);
					st2.put(data[15]);
					byte[] amountByte = st2.array();
					ArraysKt.reverse(amountByte);
					long amount = ByteUtils.bytesToLong(amountByte);

					// The pay type byte sits between the unique code and the amount.
					byte payType = data[11];
					PosAmountReportConf posAmountReportConfConf = new PosAmountReportConf(onlyCode, onlyCodeByte, payType, amount, amountByte);
					this.parsedData = posAmountReportConfConf;
				}
			}
			else {
				AppLog.logMessage("未知指令消息-> cmdCMDSub2-> " + this.cmdSub2);
				return false;
			}
			return true;
		} catch (Exception ex) {
			// Any index or array error is logged with the frame in hex and reported as a failed
			// parse.
			AppLog.logMessage("串口数据解析错误->" + ByteUtils.toHexString(data));
			ex.printStackTrace();
			return false;
		}
	}

	@Override
	public final String toString() {
		return JsonUtils.toJson(PosResponseParser.this);
	}
}
