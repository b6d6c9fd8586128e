/*
 * Drains server messages on one background thread, so callers only have to add StickMessage
 * objects to messageQueue. The static block starts the thread on first use of the class. The
 * thread hands each message, in queue order, to one shared ServerMessageHandler.
 */
package app.logupload;

import java.util.concurrent.LinkedBlockingDeque;

import app.helpers.AppLog;

import app.socket.ServerMessageHandler;

import message.StickMessage;

public final class WsMessageDispatcher {
    public static final WsMessageDispatcher INSTANCE = new WsMessageDispatcher();
    public static final LinkedBlockingDeque<StickMessage> messageQueue = new LinkedBlockingDeque<>();
    public static final ServerMessageHandler messageHandler = new ServerMessageHandler();
    public static DispatchWorker dispatchWorker = null;
    public static Thread dispatchThread = null;

    public static final class DispatchWorker implements Runnable {
        @Override
        public final void run() {
            while (true) {
                try {
                    // Polls rather than blocking: it waits 100 ms while the queue is empty and 50
                    // ms after each message.
                    if (messageQueue.isEmpty()) {
                        Thread.sleep(100);
                    } else {
                        StickMessage lastMsg = messageQueue.take();
                        if (lastMsg != null) {
                            // Exceptions from the handler are logged and that message is dropped,
                            // so one bad message does not stop the loop.
                            try {
                                messageHandler.handleUpdate(lastMsg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLog.logMessage("平台消息错误-> " + e.getMessage());
                                AppLog.logException(e);
                            }
                        }
                        Thread.sleep(50);
                    }
                } catch (Throwable th) {
                    throw sneakyThrow(th);
                }
            }
        }

        // rethrows checked exceptions such as InterruptedException without declaring them
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so the original throwable is thrown
            // unchanged. The RuntimeException return type only lets the caller write throw.
            throw (T) thrown;
        }
    }

    static {
        // This is always null during class initialization, so one thread is started per class
        // load.
        if (dispatchThread == null) {
            dispatchWorker = new DispatchWorker();
            dispatchThread = new Thread(dispatchWorker, "WsMsgProcess");
            dispatchThread.start();
        }
    }
}
