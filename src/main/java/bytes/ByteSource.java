/*
 * Serializable contract for any source that can hand back a byte array.
 */
package bytes;

import java.io.Serializable;

/**
 * 可提供字节数组的数据源
 */
public interface ByteSource  extends Serializable {
    public byte[] getBytes();
}
