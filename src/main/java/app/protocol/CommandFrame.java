/*
 * Decodes and encodes one fixed-layout command frame. Byte 0 is the unit address, bytes 1-2 the
 * function code, byte 3 the register count and byte 4 the parameter byte count; two-byte
 * parameters follow, then a two-byte CRC-16 stored low byte first. parse fills the public
 * CommandParam fields from raw bytes and names them through CommandCodes. It rejects the frame by
 * returning null when the input is short, the CRC disagrees or any step throws. getBytes walks the
 * same fields in the same order and appends a freshly computed CRC, so each field's declared
 * length drives the encoded size.
 */
package app.protocol;

import app.startup.ByteUtils;
import app.helpers.AppLog;
import bytes.ByteSource;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class CommandFrame implements ByteSource {

    public boolean active;
    /**
     * Display name from CommandCodes.getCommandName; it is the literal "null" for an unknown
     * function code.
     */
    public String commandName;

    /**
     * Each field holds a hex string value plus a byte length, and getBytes sums those lengths to
     * size the encoded frame.
     */
    public CommandParam address;
    public CommandParam functionCode;
    public CommandParam paramCount;
    public CommandParam paramLen;
    public CommandParam crc;

    /**
     * Null until parse sets it; getBytes and describe both skip a null list.
     */
    public List<CommandParam> params;

    /**
     * The very array given to parse, stored by reference; the CRC check reads its first 15 bytes.
     */
    public byte[] rawBytes;


    public static CommandFrame parse(byte[] bytes) {
        try {
            // 17 is the smallest length that still holds the CRC at offsets 15 and 16.
            if (bytes.length < 17) return null;

            // unitAddrIn is the read cursor, advanced past each field as it is read.
            int unitAddrIn = 0;
            String strUnitAddr = ByteUtils.byteToHex(bytes[unitAddrIn]);
            unitAddrIn += 1;
            String strFuncCode = ByteUtils.byteToHex(bytes[unitAddrIn]) + ByteUtils.byteToHex(bytes[unitAddrIn + 1]);
            unitAddrIn += 2;

            CommandFrame cmd = new CommandFrame();
            cmd.rawBytes = bytes;
            cmd.commandName = CommandCodes.getCommandName(strFuncCode);

            // A code with no case here, including 4DA0, takes the default branch, which fills
            // address and functionCode from the raw frame.
            switch (strFuncCode) {
                case "5300":// 制做命令返回
                    cmd.address = new CommandParam("制作指令回执", strUnitAddr, 1);
                    cmd.functionCode = CommandCodes.createParam(strFuncCode);
                    break;
                case "53A0":// 制作状态
                    cmd.address = new CommandParam("制作状态", strUnitAddr, 1);
                    cmd.functionCode = CommandCodes.createParam(strFuncCode);
                    break;
                case "4500":// 故障
                    cmd.address = new CommandParam("故障", strUnitAddr, 1);
                    cmd.functionCode = CommandCodes.createParam(strFuncCode);
                    break;
                case "4D00":// 物料查询
                    cmd.address = new CommandParam("查询物料", strUnitAddr, 1);
                    cmd.functionCode = CommandCodes.createParam(strFuncCode);
                    break;
                case "4841":// 心跳检测
                    cmd.address = new CommandParam("心跳", strUnitAddr, 1);
                    cmd.functionCode = CommandCodes.createParam(strFuncCode);
                    break;
                case "4842":// 清洗
                    cmd.address = new CommandParam("清洗", strUnitAddr, 1);
                    cmd.functionCode = CommandCodes.createParam(strFuncCode);
                    break;
                case "4850":// 温度
                    cmd.address = new CommandParam("温度", strUnitAddr, 1);
                    cmd.functionCode = CommandCodes.createParam(strFuncCode);
                    break;
                case "4851":// 硬币机
                    cmd.address = new CommandParam("硬币机", strUnitAddr, 1);
                    cmd.functionCode = CommandCodes.createParam(strFuncCode);
                    break;
                default:
                    cmd.address = new CommandParam(String.valueOf(cmd.commandName), strUnitAddr, 1);
                    cmd.functionCode = CommandCodes.createParam(strFuncCode);
                    break;
            }

            // Register count and byte count are kept as one-byte hex strings; only the byte count
            // steers decoding.
            cmd.paramCount = new CommandParam("寄存器个数", ByteUtils.byteToHex(bytes[unitAddrIn]), 1);
            unitAddrIn += 1;
            cmd.paramLen = new CommandParam("字节数", ByteUtils.byteToHex(bytes[unitAddrIn]), 1);
            unitAddrIn += 1;
            // Read back as a signed Java byte, so a count of 0x80 or more is negative and yields
            // no parameters.
            int byteLen = bytes[unitAddrIn - 1];

            List<CommandParam> commandParams = new ArrayList<>();
            // Reads one parameter per two bytes, rounding up: a count of 10 reads five parameters
            // at offsets 5-14, and a count of 3 reads two.
            for (int i = 0; i < byteLen; i += 2) {
                unitAddrIn += 2;
                String s = ByteUtils.toHexString(ByteUtils.subBytes(bytes, unitAddrIn - 2, 2));
                commandParams.add(new CommandParam("参数" + (commandParams.size() + 1), s, 2));
            }
            // Only frames with at least two parameters are labelled. For 4500 the first parameter
            // is a unit code and the second an error code looked up under that unit; for 4D00 the
            // first is a material code and the second is labelled by getStatusText.
            if (commandParams.size() > 1) {
                if (strFuncCode.equals("4500")) {// 故障
                    CommandParam val = commandParams.get(0);
                    val.paramName = CommandCodes.getUnitName(cmd.functionCode.paramValue, val.paramValue);
                    CommandParam errorCode = commandParams.get(1);
                    errorCode.paramName = CommandCodes.lookupErrorText(val.paramValue, errorCode.paramValue);
                } else if (strFuncCode.equals("4D00")) {// 物料查询
                    CommandParam val = commandParams.get(0);
                    val.paramName = CommandCodes.getMaterialRemain(val.paramValue);
                    CommandParam nums = commandParams.get(1);
                    nums.paramName = CommandCodes.getStatusText(val.paramValue, nums.paramValue);
                }
            }

            cmd.params = commandParams;

            // The CRC is always taken from offsets 15-16 and checked over bytes 0-14, whatever the
            // byte count says; counts of 9 or 10 end the parameters exactly at offset 14.
            cmd.crc = new CommandParam("CRC", ByteUtils.bytesToHex(ByteUtils.subBytes(bytes, 15, 2)), 2);

            //数据CRC校验
            byte[] subBytes = ByteUtils.subBytes(cmd.rawBytes, 0, 15);
            int crc16Data = crc16(subBytes);
            //转换成字节数组
            byte[] bytesCRC = new byte[2];
            // Split low byte first, the order in which crc16 packed them, so bytesCRC matches the
            // array ByteUtils.crc16 returns.
            bytesCRC[0] = (byte) crc16Data;
            bytesCRC[1] = (byte) (crc16Data >> 8);

            AppLog.debug("接收数据 换算的CRC -> bytesCRC->" + ByteUtils.bytesToHex(bytesCRC) + ", 原始CRC ->" + cmd.crc.paramValue);

            // Both sides go through bytesToHex, so the string comparison does not depend on that
            // function's letter case.
            if (!ByteUtils.bytesToHex(bytesCRC).equals(cmd.crc.paramValue)) {
                AppLog.debug("接收数据 换算的CRC -> bytesCRC->" + ByteUtils.bytesToHex(bytesCRC) + ", 原始CRC ->" + cmd.crc.paramValue);
                return null;
            }

            return cmd;
        } catch (Exception e) {
            // Any decoding exception is logged with the raw frame in hex and turned into a null
            // result.
            AppLog.logMessage("串口数据解析错误->" + ByteUtils.bytesToHex(bytes));
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins parameter values with single spaces, or uses an empty string when there are none.
     * address, functionCode, paramCount, paramLen and crc must all be set, as parse sets them, or
     * this throws NullPointerException.
     */
    public final String describe() {
        StringBuffer strParams = null;
        if (params != null) {
            for (CommandParam parms : params) {
                if (strParams == null) {
                    strParams = new StringBuffer();
                    strParams.append(parms.paramValue);
                } else {
                    strParams.append(" ");
                    strParams.append(parms.paramValue);
                }
            }
        }
        String sParams = strParams == null ? "" : strParams.toString();
        String result = commandName +
                "—>[单元地址:" + address.paramValue + "]," +
                "[功能码：" + functionCode.paramValue + "]," +
                "[寄存器个数:" + paramCount.paramValue + "]," +
                "[字节数：" + paramLen.paramValue + "]," +
                "[" + sParams + "]," +
                "[CRC:" + crc.paramValue + "]";
        return result;
    }


    @Override
    public final byte[] getBytes() {
        // The size comes from each field's declared length, not its value, so every toBytes must
        // return exactly that many bytes: more overflows the buffer, and fewer leaves zero bytes
        // before the CRC.
        int byteslen = address.length + functionCode.length + paramCount.length + paramLen.length;
        if (params != null) {
            for (CommandParam param : params) {
                byteslen += param.length;
            }
        }

        // For address 01, function 4D00, counts 01 and 02 and one parameter 4D01, this is
        // 1+2+1+1+2 = 7 bytes, and 9 with the CRC.
        ByteBuffer buffer = ByteBuffer.allocate(byteslen);
        buffer.put(address.toBytes());
        buffer.put(functionCode.toBytes());
        buffer.put(paramCount.toBytes());
        buffer.put(paramLen.toBytes());

        if (params != null) {
            for (CommandParam param : params) {
                buffer.put(param.toBytes());
            }
        }
        byte[] bytes = buffer.array();
        //追加CRC校验
        int crc16Data = crc16(bytes);
        //转换成字节数组
        byte[] bytesCRC = new byte[2];
        bytesCRC[0] = (byte) crc16Data;
        bytesCRC[1] = (byte) (crc16Data >> 8);

        byte[] allBytes = new byte[bytes.length + 2];
        System.arraycopy(bytes, 0, allBytes, 0, bytes.length);
        System.arraycopy(bytesCRC, 0, allBytes, bytes.length, bytesCRC.length);
        return allBytes;
    }

    /** CRC-16/MODBUS of data as an int (low byte in bits 0-7). */
    static int crc16(byte[] data) {
        byte[] crc = ByteUtils.crc16(data, data.length);
        // Masking with 0xFF stops each signed byte from sign-extending, so 0xA1 stays 0x00A1
        // instead of turning negative.
        return (crc[0] & 0xFF) | ((crc[1] & 0xFF) << 8);
    }

    @Override
    public final String toString() {
        return "CommandInfo{" +
                "commandName='" + commandName + '\'' +
                ", active=" + active +
                ", activeName='" + null + '\'' +
                ", address=" + address +
                ", functionCode=" + functionCode +
                ", paramCount=" + paramCount +
                ", paramLen=" + paramLen +
                ", params=" + params +
                ", crc=" + crc +
                '}';
    }


}
