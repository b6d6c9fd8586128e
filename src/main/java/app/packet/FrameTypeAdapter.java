/*
 * Declares a final message type that binds BaseMessage to RemoteControlConfig and adds no members
 * of its own.
 */
package app.packet;

import message.BaseMessage;

import message.RemoteControlConfig;

public final class FrameTypeAdapter extends BaseMessage<RemoteControlConfig> {
}
