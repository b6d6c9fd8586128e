package message;

/**
 * EventBus event that WsService subscribes to; it carries no data.
 */
public final class MessageEvent {
}
