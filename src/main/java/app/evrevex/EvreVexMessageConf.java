/*
 * Parses one serial frame into header fields and a typed payload. parseMessage checks length,
 * checksum, the index byte and the command byte in that order, storing each header byte into this
 * object's boxed fields as it goes, and on success sets result to an EvreVexLoginConf for command
 * 1 or an EvreVexConf for command -47. Frame layout: byte 0 head, byte 1 the length L, bytes 2 to
 * L the body, byte L+1 the checksum, and one trailing byte, for L+3 bytes in all. toString
 * serializes the whole object through JsonUtils.
 */
package app.evrevex;

import com.blankj.utilcode.util.ArrayUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;

import app.helpers.AppLog;

import app.json.JsonUtils;

import kotlin.jvm.internal.Intrinsics;

import app.startup.ByteUtils;

public final class EvreVexMessageConf implements Serializable {

    /**
     * Boxed so a fresh instance reads null until parseMessage reaches the step that sets each one;
     * the parser never resets them, so values from an earlier call can remain, such as subCmd
     * after a command-1 frame.
     */
    public Byte cmdLength;
    public Byte index;
    public Byte cmd;
    public Byte subCmd;
    public Byte checkValue;
    /**
     * Set only just before a successful return, so a failed parse leaves the previous value in
     * place.
     */
    public Object result;

    /**
     * Returns true only when result holds a EvreVexLoginConf or EvreVexConf; on false, fields
     * assigned before the failing check keep those values.
     */
    public final boolean parseMessage(final byte[] newNoteMsgByte) {
        try {
            // An empty array and anything under six bytes are rejected before any field is
            // touched; a null array throws inside the try and ends in the catch.
            if (newNoteMsgByte.length == 0) {
                return false;
            }
            if (newNoteMsgByte.length < 6) {
                return false;
            }
            // 6 或 7 字节的这两条固定应答不解析
            if (newNoteMsgByte.length == 6 || newNoteMsgByte.length == 7) {
                // Only these two exact hex strings are skipped; any other 6- or 7-byte frame still
                // goes through the normal checks.
                final String hexString = ByteUtils.toHexString(newNoteMsgByte);
                if (Intrinsics.areEqual(hexString, "AA0402D160B7DD")) {
                    return false;
                }
                final String hexString2 = ByteUtils.toHexString(newNoteMsgByte);
                if (Intrinsics.areEqual(hexString2, "AA03021918DD")) {
                    return false;
                }
            }
            final byte head = newNoteMsgByte[0];
            final byte length = newNoteMsgByte[1];
            this.cmdLength = length;
            // The array must be exactly L+3 bytes, e.g. L = 10 needs 13 bytes and L = 15 needs 18;
            // a negative L can never match because the array is at least six long.
            if (newNoteMsgByte.length - 3 != length) {
                AppLog.logMessage("EvreVexMessageConf, 数据长度不正确->" + ByteUtils.toHexString(newNoteMsgByte));
                return false;
            }
            // The checksum covers bytes 1 to L, the length byte included; for L = 10 that is bytes
            // 1 to 10, with the checksum read from byte 11 and byte 12 left unchecked.
            final byte[] dataByte = new byte[cmdLength];
            System.arraycopy(newNoteMsgByte, 1, dataByte, 0, cmdLength);
            checkValue = newNoteMsgByte[cmdLength + 1];
            final byte data = ByteUtils.checksum(dataByte);
            final Byte checkValue = this.checkValue;
            // checkValue was just assigned, so the null test only guards the unboxing.
            final boolean checkPassed = checkValue != null && data == ((byte) checkValue);
            if (!checkPassed) {
                AppLog.logMessage("EvreVexMessageConf, 校验值验证失败-> 计算得出：" + ByteUtils.byteToHex(data) + " , 原始数据：" + ByteUtils.toHexString(newNoteMsgByte));
                return false;
            }
            index = newNoteMsgByte[2];
            cmd = newNoteMsgByte[3];
            final Byte index2 = this.index;
            // Byte 2 must equal 2; a rejection here comes after cmdLength, checkValue, index and
            // cmd are already stored.
            if (index2 == null || index2 != 2) {
                AppLog.logMessage("EvreVexMessageConf, 索引不正确-> index-> " + this.index + " ,原始数据:" + ByteUtils.toHexString(newNoteMsgByte));
                return false;
            }
            final Byte cmd = this.cmd;
            // Only command 1 and command -47 go further; both are compared as signed byte values.
            if ((cmd == null || cmd != 1) && (cmd == null || cmd != -47)) {
                AppLog.logMessage("EvreVexMessageConf, 指令消息不正确-> cmdCMD-> " + this.cmd);
                return false;
            }
            final Byte cmd2 = this.cmd;
            if (cmd2 != null && cmd2 == 1) {
                final Byte cmdLength2 = this.cmdLength;
                // A command-1 frame must have L = 10, i.e. 13 bytes, which puts the version bytes
                // at 8 and 9.
                if (cmdLength2 == null || cmdLength2 != 10) {
                    AppLog.logMessage("EvreVexMessageConf, 登录响应数据长度不正确-> cmdLength-> " + this.cmdLength + " , 原始数据:" + ByteUtils.toHexString(newNoteMsgByte));
                    return false;
                }
                AppLog.logMessage("EvreVexMessageConf, 登录成功响应-> 原始数据:" + ByteUtils.toHexString(newNoteMsgByte));
                final ByteBuffer actionByteBuffer = ByteBuffer.allocate(2);
                actionByteBuffer.put(newNoteMsgByte[4]);
                actionByteBuffer.put(newNoteMsgByte[5]);
                final byte reservedSpecialMark = newNoteMsgByte[6];
                final byte versionLength = newNoteMsgByte[7];
                // Sized by the frame's own versionLength while exactly two bytes are written: a
                // value below 2 makes ByteBuffer throw, ending in the catch with false, and a
                // value above 2 leaves zero bytes after the two written.
                final ByteBuffer versionCode = ByteBuffer.allocate(versionLength);
                versionCode.put(newNoteMsgByte[8]);
                versionCode.put(newNoteMsgByte[9]);
                result = new EvreVexLoginConf(actionByteBuffer.array(), reservedSpecialMark, versionLength, versionCode.array());
            } else {
                final Byte cmd3 = this.cmd;
                if (cmd3 == null || cmd3 != -47) {
                    AppLog.logMessage("EvreVexMessageConf, 未知指令消息-> 原始数据:" + ByteUtils.toHexString(newNoteMsgByte));
                    return false;
                }
                subCmd = newNoteMsgByte[4];
                // subCmd is stored before this test, so it keeps the rejected value; byte 4 must
                // be 2 or 3 to continue.
                if ((subCmd == null || subCmd != 2) && (subCmd == null || subCmd != 3)) {
                    AppLog.debug("EvreVexMessageConf, 未知指令消息-> 原始数据:" + ByteUtils.toHexString(newNoteMsgByte));
                    return false;
                }
                final Byte cmdLength3 = this.cmdLength;
                // A command -47 frame must have L = 15, i.e. 18 bytes, so payload bytes 5 to 15
                // and the checksum at 16 are all in range.
                if (cmdLength3 == null || cmdLength3 != 15) {
                    AppLog.logMessage("EvreVexMessageConf, 出币反馈数据长度不正确-> cmdLength-> " + this.cmdLength + " , 原始数据:" + ByteUtils.toHexString(newNoteMsgByte));
                    return false;
                }
                final ByteBuffer onlyCodeByteBuffer = ByteBuffer.allocate(6);
                onlyCodeByteBuffer.put(newNoteMsgByte[5]);
                onlyCodeByteBuffer.put(newNoteMsgByte[6]);
                onlyCodeByteBuffer.put(newNoteMsgByte[7]);
                onlyCodeByteBuffer.put(newNoteMsgByte[8]);
                onlyCodeByteBuffer.put(newNoteMsgByte[9]);
                onlyCodeByteBuffer.put(newNoteMsgByte[10]);
                final byte[] onlyCodeByte = onlyCodeByteBuffer.array();
                // Reverses the six bytes in place, so onlyCodeByte holds frame byte 10 first and
                // the bytes reach bytesToLong in reversed order.
                ArrayUtils.reverse(onlyCodeByte);
                final long onlyCode = ByteUtils.bytesToLong(onlyCodeByte);
                final ByteBuffer amountByteBuffer = ByteBuffer.allocate(2);
                amountByteBuffer.put(newNoteMsgByte[11]);
                amountByteBuffer.put(newNoteMsgByte[12]);
                final byte[] amountByte = amountByteBuffer.array();
                // The amount and number bytes go to bytesToInt in frame order, unlike the six-byte
                // code.
                final int amount = ByteUtils.bytesToInt(amountByte);
                final byte startResult = newNoteMsgByte[13];
                final ByteBuffer evreVexNumberBytesBuffer = ByteBuffer.allocate(2);
                evreVexNumberBytesBuffer.put(newNoteMsgByte[14]);
                evreVexNumberBytesBuffer.put(newNoteMsgByte[15]);
                final byte[] evreVexNumberBytes = evreVexNumberBytesBuffer.array();
                final int evreVexNumber = ByteUtils.bytesToInt(evreVexNumberBytes);
                result = new EvreVexConf(onlyCode, onlyCodeByte, amount, amountByte, startResult, evreVexNumber, evreVexNumberBytes);
            }
            return true;
        } catch (Exception exception) {
            AppLog.logMessage("EvreVexMessageConf" + ", 串口数据解析错误->" + ByteUtils.toHexString(newNoteMsgByte));
            exception.printStackTrace();
            return false;
        }
    }

    @Override
    public final String toString() {
        // The JSON includes result, so nested config objects appear in the output.
        final String json = JsonUtils.toJson(this);
        return json;
    }
}
