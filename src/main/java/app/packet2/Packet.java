/*
 * Mutable packet record with public fields plus a few accessors.
 */
package app.packet2;

public class Packet {
    public byte mode;
    public String name;
    public short length;
    public int status;
    public short checksum;
    public byte type;
    public byte[] payload;


    public final short getLength() {
        return length;
    }

    public final boolean isSuccess() {
        // Only a status of exactly 0 counts as success; any other value, negative or positive, is
        // a failure.
        return status == 0;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

}
