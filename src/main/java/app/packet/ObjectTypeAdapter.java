/*
 * Declares a final message type that binds BaseMessage to a plain Object payload and adds no
 * members of its own.
 */
package app.packet;

import message.BaseMessage;

public final class ObjectTypeAdapter extends BaseMessage<Object> {
}
