package network;

import app.helpers.AppLog;
import app.helpers.TimerManager;

import com.auto.dh_pad.net.ws.WebSocketManager;
import com.auto.dh_pad.net.ws.WsService;

/**
 * WsService's 60 s connection check. The service's manager never retries by itself
 * (autoConnect is off), so this reconnects it whenever its socket is not open.
 */
public final class WsCheckTask implements TimerManager.TimerCallback {
    public final WsService service;

    public WsCheckTask(WsService service) {
        this.service = service;
    }

    @Override
    public final void onFinish() {
        WebSocketManager connection = service.connection;
        if (connection == null || !connection.isConnected()) {
            AppLog.logMessage("WS-> check: not connected, reconnect");
            service.connectWithRegistration();
        }
    }
}
