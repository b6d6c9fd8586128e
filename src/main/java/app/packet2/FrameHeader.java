/*
 * Mutable frame header holder; the constructor sets nothing, so every field starts at zero or
 * null.
 */
package app.packet2;

public final class FrameHeader {
    public byte[] data;
    public byte flags;
    public int size;
    public byte version;

    public FrameHeader() {
    }


}
