/*
 * Holds one frame field as a hex string with a declared byte length, and converts the hex back
 * into raw bytes for CommandFrame.getBytes.
 */
package app.protocol;

import device.platform.ExceptionFormatter;

public final class CommandParam {

    public String paramName;

    public String paramValue;

    /**
     * Set by the caller rather than derived from paramValue; CommandFrame.getBytes sizes its
     * buffer from it.
     */
    public int length;

    public CommandParam() {
    }

    public CommandParam(String paramName, String paramValue, int length) {
        this.paramName = paramName;
        this.paramValue = paramValue;
        this.length = length;
    }


    /**
     * Parses two hex digits per byte, so "4D01" gives 0x4D, 0x01; an odd-length value is first
     * widened by one digit through ExceptionFormatter.prepend.
     */
    public final byte[] toBytes() {
        String hex = paramValue;
        int hexLength = hex.length();
        byte[] bytes;
        if ((hexLength & 1) == 1) {
            hexLength++;//双数长度
            bytes = new byte[hexLength / 2];
            hex = ExceptionFormatter.prepend("0", hex);
        } else {
            bytes = new byte[hexLength / 2];
        }

        int bytesIndex = 0;
        for (int i = 0; i < hexLength; i += 2) {
            String s = hex.substring(i, i + 2);
            int val = Integer.parseInt(s, 16);
            bytes[bytesIndex] = (byte) val;
            bytesIndex++;
        }
        return bytes;
    }

    @Override
    public final String toString() {
        return "CommandParam{" +
                "paraName='" + paramName + '\'' +
                ", paramValue='" + paramValue + '\'' +
                ", length=" + length +
                '}';
    }
}
