/*
 * Holds a byte array by reference in one public, mutable field.
 */
package bytes;

/**
 * 字节数组容器
 */
public final class ByteData {
    public byte[] data;

    public ByteData(byte[] bytes) {
        this.data = bytes;
    }
}
