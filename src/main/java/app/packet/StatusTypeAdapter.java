/*
 * Declares a final message type that binds BaseMessage to RemoteOrderMakeConfig and adds no
 * members of its own.
 */
package app.packet;

import message.BaseMessage;

import message.RemoteOrderMakeConfig;

public final class StatusTypeAdapter extends BaseMessage<RemoteOrderMakeConfig> {
}
