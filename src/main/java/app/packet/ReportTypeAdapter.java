/*
 * Declares a final message type that binds BaseMessage to RemoteOrderQrConfig and adds no members
 * of its own.
 */
package app.packet;

import message.BaseMessage;

import message.RemoteOrderQrConfig;

public final class ReportTypeAdapter extends BaseMessage<RemoteOrderQrConfig> {
}
