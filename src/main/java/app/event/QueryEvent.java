/*
 * Query event carrying a message type and a text message from the two-argument constructor. It has
 * no setters, and the no-argument constructor leaves type 0 and message null.
 */
package app.event;

// 查询事件
public final class QueryEvent {
    private int msgType;

    private String message;

    public QueryEvent() {

    }

    public QueryEvent(int msgCode, String message) {
        this.msgType = msgCode;
        this.message = message;
    }

    public final int getMsgType() {
        return msgType;
    }

    public final String getMessage() {
        return message;
    }

    @Override
    public final String toString() {
        // A null message prints as the text null.
        return "EventQuery{msgType=" + this.msgType + ", message='" + this.message + '\'' + '}';
    }
}
