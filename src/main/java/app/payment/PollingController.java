/*
 * Watches an order's payment status over a WebSocket, with a repeating poll timer alongside it.
 * connect opens the socket for orderId, and wsListener handles its events. Open, close and failure
 * update wsState and notify owner. A message containing SUCCESS sets paymentDone, stops the poll
 * timer, answers Accept and schedules a delayed action. startPolling restarts the 3000 ms timer,
 * and release cancels both timers and closes the socket.
 */
package app.payment;

import com.auto.dh_pad.net.ws.WebSocketManager;
import com.auto.dh_pad.ui.activity.PayActivity;

import app.core.OrderConfigHolder;
import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.logupload.SocketManager;
import app.serial2.ActionRouter;
import app.serial2.TaskRouter;
import callback.PayWebSocketListener;
import device.platform.ExceptionFormatter;

import java.util.Objects;

public final class PollingController {

    /**
     * Cancels the poll timer and the accept-delay timer by name, then closes the socket if one was
     * opened. Errors are logged only.
     */
    public final void release() {
        try {
            cancelPollTimer();
            TimerManager.getInstance().cancelTimer("timer_ws_accept_delay");
            if (wsClient != null) {
                SocketManager.getInstance().closeClient(wsClient);
            }
            AppLog.logMessage("PollingCtrl released -> orderId=" + orderId);
        } catch (Exception ex) {
            AppLog.error(ExceptionFormatter.format(ex, android.support.v4.media.b_2.d("PollingCtrl.release -> ")));
            AppLog.logException(ex);
        }
    }

    // ========== 订单支付状态推送

    public final void connect(String orderId) {
        try {
            this.orderId = orderId;
            OrderConfigHolder holder = OrderConfigHolder.INSTANCE;
            // orderId is appended to the configured URL with no separator added.
            String wsUrl = OrderConfigHolder.getConfig().getWsPlayUrl() + orderId;
            AppLog.logMessage("PollingCtrl connect -> url=" + wsUrl);

            // If connect throws, wsClient keeps its previous value; errors here are logged, not
            // rethrown.
            wsClient = SocketManager.getInstance().connect(wsUrl, wsListener);
            wsClient.start();
        } catch (Exception ex) {
            AppLog.error(ExceptionFormatter.format(ex, android.support.v4.media.b_2.d("PollingCtrl.connect -> ")));
            AppLog.logException(ex);
        }
    }

    /**
     * Cancels any running poll timer first so only one runs, and clears paymentDone so that socket
     * messages are handled again.
     */
    public final void startPolling(String orderId) {
        cancelPollTimer();
        this.orderId = orderId;
        paymentDone = false;
        AppLog.logMessage(androidx.activity.result.c_2.f("PollingCtrl startPolling -> orderId=", orderId, ", wsState=").append(wsState).toString());

        // 每 3000ms 轮询一次
        TimerManager.getInstance().startTimer("timer_get_pay_result", 3000L, new TaskRouter(this, 12));
    }

    /**
     * Stops the poll timer; called from release, from startPolling and when the socket reports
     * success.
     */
    public final void cancelPollTimer() {
        TimerManager.getInstance().cancelTimer("timer_get_pay_result");
    }

    /**
     * 轮询结果回调
     */
    public interface PollingCallback {
        /** The socket gives no result for orderId: query it over HTTP. */
        void onNeedHttpPoll(String orderId);

        /** The payment socket closed or failed; polling goes on over HTTP. */
        void onWsDisconnected();
    }

    public PollingController(PollingCallback callback) {
        this.owner = callback;
    }

    /**
     * 轮询回调对象 — PayActivity 实现此接口
     */
    public final PollingCallback owner;

    // ========== 轮询控制

    /**
     * WebSocket 客户端
     */
    public WebSocketManager wsClient;

    /**
     * 当前轮询的订单 ID
     */
    public String orderId;

    /**
     * WebSocket 连接状态 (0=未连接, 1=已连接, 2=已关闭/失败)
     */
    public int wsState = 0;

    /**
     * 支付是否已完成
     */
    public boolean paymentDone = false;

    /**
     * The single listener instance that connect passes for every socket it opens.
     */
    public final PaymentSuccessTask wsListener = new PaymentSuccessTask();

    /**
     * Listener of the payment-status socket; ActionRouter reaches this controller through it.
     */
    public final class PaymentSuccessTask implements PayWebSocketListener {
        public final PollingController getController() {
            return PollingController.this;
        }

        @Override
        public void onOpen() {
            try {
                AppLog.logMessage("PollingCtrl WS 连接成功 -> orderId=" + orderId);
                // State 1 means connected.
                wsState = 1;
                // A ClassCastException occurs here if owner is not a PayActivity.PollCallback; it
                // is caught and logged below.
                PayActivity.PollCallback listener = (PayActivity.PollCallback) owner;
                Objects.requireNonNull(listener);
                AppLog.logMessage("pollingCallback.onWsConnected -> orderId=" + listener.getActivity().mOrderId);
                listener.getActivity().onPayWsConnected();
            } catch (Exception ex) {
                AppLog.error(ExceptionFormatter.format(ex, android.support.v4.media.b_2.d("PollingCtrl iWsPayProcess.onOpen -> ")));
                AppLog.logException(ex);
            }
        }

        @Override
        public void onMessage(String message) {
            try {
                AppLog.logMessage("PollingCtrl WS 收到消息 -> message=" + message + ", paymentDone=" + paymentDone);
                // Once paymentDone is set, later messages, including a repeated SUCCESS, are
                // ignored until startPolling clears it.
                if (paymentDone) {
                    return;
                }
                // Any message that contains SUCCESS as a substring counts as success; null and any
                // other text are ignored.
                if (message != null && message.contains("SUCCESS")) {
                    AppLog.logMessage("PollingCtrl WS 支付成功 -> orderId=" + orderId + ", 延时 1000ms 后回调");
                    paymentDone = true;
                    cancelPollTimer();
                    // Accept goes back on the same socket, and the routed action follows 1000 ms
                    // later.
                    wsClient.send("Accept");
                    TimerManager.getInstance().scheduleUntilDone("timer_ws_accept_delay", 1000L, new ActionRouter(this, 6));
                }
            } catch (Exception ex) {
                AppLog.error(ExceptionFormatter.format(ex, android.support.v4.media.b_2.d("PollingCtrl iWsPayProcess.onMessageResponse -> ")));
                AppLog.logException(ex);
            }
        }

        @Override
        public void onClosed(int code, String reason) {
            try {
                // State 2 covers a closed socket and, in onFailure, a failed one; both then notify
                // owner the same way.
                wsState = 2;
                AppLog.logMessage("PollingCtrl WS 连接关闭 -> code=" + code + ", reason=" + reason + ", orderId=" + orderId);
                owner.onWsDisconnected();
            } catch (Exception ex) {
                AppLog.error(ExceptionFormatter.format(ex, android.support.v4.media.b_2.d("PollingCtrl iWsPayProcess.onClosed -> ")));
                AppLog.logException(ex);
            }
        }

        @Override
        public void onFailure(String errorMsg) {
            try {
                wsState = 2;
                AppLog.logMessage("PollingCtrl WS 连接失败 -> errorMsg=" + errorMsg + ", orderId=" + orderId + ", 将切换 HTTP 轮询");
                owner.onWsDisconnected();
            } catch (Exception ex) {
                AppLog.error(ExceptionFormatter.format(ex, android.support.v4.media.b_2.d("PollingCtrl iWsPayProcess.onFailure -> ")));
                AppLog.logException(ex);
            }
        }
    }


}
