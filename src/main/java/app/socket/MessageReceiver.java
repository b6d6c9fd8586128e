/*
 * Receives raw socket text, records the receive time in SharedState, pulls uniqueId, messageId and
 * action out of the JSON, and offers the result as a StickMessage to WsMessageDispatcher's queue.
 * Text that fails to parse is dropped after its stack trace is printed. A single instance is built
 * lazily through Factory.
 */
package app.socket;

import app.helpers.AppLog;
import app.logupload.WsMessageDispatcher;
import app.util2.CommonUtils;
import app.ws.MessageListener;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import message.StickMessage;

import org.json.JSONObject;

public final class MessageReceiver implements MessageListener {
    public static final Lock LOCK = new Lock();
    public static final Lazy lazyInstance = LazyKt.lazy(Factory.INSTANCE);

    @Override
    public final void onMessage(String str) {

        // The time is stamped before parsing, so even null or unparsable messages count as
        // activity.
        SharedState.lastMessageTime = CommonUtils.uptimeSeconds();

        AppLog.debug("Backend DoMessage-> " + str);
        StickMessage stickMessage = null;

        if (str != null) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                // getString throws when a key is missing, so all three fields are required; the
                // full original text is kept as the message body.
                String string = jSONObject.getString("uniqueId");
                String string2 = jSONObject.getString("messageId");
                String string3 = jSONObject.getString("action");
                stickMessage = new StickMessage(string, string2, string3, str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (stickMessage != null) {
            WsMessageDispatcher dispatcher = WsMessageDispatcher.INSTANCE;
            WsMessageDispatcher.messageQueue.offer(stickMessage);
        }
    }

    public static final class Factory extends Lambda implements Function0 {
        public static final Factory INSTANCE = new Factory();

        Factory() {
            super(0);
        }

        @Override
        public final Object invoke() {
            return new MessageReceiver();
        }
    }

    public static final class Lock {
    }
}
