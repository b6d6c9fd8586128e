/*
 * Value object for the coin-out event. The three-argument constructor fills the target and actual
 * counts and the unique code and stamps the fixed type 0xf600; getters and toString expose the
 * fields.
 */
package app.event;

// 出币事件
public final class EvreVexEvent {

    private int msgType;

    // 目标出币数
    private int target;

    // 当前出币数
    private int reality;

    // 唯一码
    private long onlyCode;

    /**
     * Leaves every field zero, msgType included.
     */
    public EvreVexEvent() {

    }

    public EvreVexEvent(int target, int reality, long onlyCode) {
        super();
        this.msgType = 0xf600;
        this.target = target;
        this.reality = reality;
        this.onlyCode = onlyCode;
    }

    public final int getMsgType() {
        return msgType;
    }

    public final long getOnlyCode() {
        return onlyCode;
    }

    public final int getReality() {
        return reality;
    }

    public final int getTarget() {
        return target;
    }



    @Override
    public final String toString() {
        return "EventEvreVex{msgType=" + this.msgType + ", target=" + this.target + ", reality=" + this.reality + ", onlyCode=" + this.onlyCode + '}';
    }
}
