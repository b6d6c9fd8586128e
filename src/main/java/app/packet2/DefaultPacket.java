/*
 * A Packet preset with type -31 and mode 3 when constructed.
 */
package app.packet2;

public class DefaultPacket extends Packet {


    public DefaultPacket() {
        type = (byte)-31;
        mode = (byte)3;
    }
}
