/*
 * Reads a table in a ByteBuffer whose first int is a signed offset back to a vtable. init fixes
 * the table position and locates that vtable. getFieldOffset then reads 16-bit field offsets from
 * the vtable, or 0 when a slot lies past its end.
 */
package buffer;

import java.nio.ByteBuffer;

import app.core.ByteUtils;

public class BufferTable {
    public int fieldOffset;
    public ByteBuffer buffer;
    public int vtableOffset;
    public int vtableLength;

    public BufferTable() {
        // Creates the shared ByteUtils instance on first construction if none exists yet.
        if (ByteUtils.instance == null) {
            ByteUtils byteUtils = new ByteUtils();
            ByteUtils.instance = byteUtils;
        }
    }

    public final void init(int i, ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
        if (byteBuffer != null) {
            this.fieldOffset = i;
            // the vtable position is stored relative to the table start
            this.vtableOffset = this.fieldOffset - byteBuffer.getInt(this.fieldOffset);
            // The first short of the vtable is its own length in bytes, which bounds later
            // lookups.
            this.vtableLength = this.buffer.getShort(this.vtableOffset);
            return;
        }
        // A null buffer zeroes every position, so getFieldOffset returns 0 for any non-negative
        // argument without touching the buffer.
        this.fieldOffset = 0;
        this.vtableOffset = 0;
        this.vtableLength = 0;
    }

    public final int getFieldOffset(int i) {
        // i is a byte offset into the vtable. For example, with vtableLength 8, i = 4 reads the
        // short at vtableOffset + 4, while i = 8 returns 0.
        return i < this.vtableLength ? this.buffer.getShort(this.vtableOffset + i) : 0;
    }
}
