/*
 * Pair of a message type and an integer message code, set only through the two-argument
 * constructor; the no-argument one leaves both zero.
 */
package app.event;

public final class QueryCodeEvent {

    private int msgType;

    private int message;

    public QueryCodeEvent() {

    }

    public QueryCodeEvent(int msgCode, int message) {
        this.msgType = msgCode;
        this.message = message;
    }

    public final int getMsgType() {
        return msgType;
    }

    public final int getMessage() {
        return message;
    }

    @Override
    public final String toString() {
        // Uses the same EventQuery label as QueryEvent and wraps the number in quotes.
        return "EventQuery{msgType=" + this.msgType + ", message='" + this.message + '\'' + '}';
    }
}
