/*
 * Runs as an Android service that keeps one OkHttp web socket open to a server URL built from
 * stored registration info. onCreate registers with EventBus, publishes itself through
 * SharedState, picks the MessageReceiver as the message handler, connects and starts a 60 000 ms
 * timer running WsCheckTask. connect replaces any earlier WebSocketManager with one that has
 * auto-reconnect off. Its listener resets session fields and schedules the heartbeat timer on
 * open, forwards text frames to messageHandler, and on close or failure clears
 * CommandRegistry.connected and posts a ConnectionEvent with isConn false. onDestroy undoes the
 * registration, closes the socket and cancels the timer.
 */
package com.auto.dh_pad.net.ws;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.TimerManager;
import app.core.OrderConfigHolder;
import app.mdb.serial.MdbSerialTask;
import app.socket.MessageReceiver;
import app.socket.SharedState;
import app.util2.CommonUtils;
import command.CommandRegistry;
import device.platform.ExceptionFormatter;
import app.ws.MessageListener;
import app.ws.WsHost;
import listener.WebSocketListener;
import message.ConnectionEvent;
import message.MessageEvent;
import network.HttpClientHolder;
import network.WsCheckTask;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.auto.dh_pad.R;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WsService extends Service implements WsHost {
    public WebSocketManager connection;

    public OkHttpClient client;
    public MessageListener messageHandler;
    public static final int INITIAL_STATE = WebSocketManager.STATE_NONE;

    public final void connect(String urlOcpp) {

        // The earlier manager is closed before being replaced, which sets its manualClose and
        // removes its pending reconnect; checking webSocket as well as isConnected closes a socket
        // that is still connecting too.
        if (connection != null && (connection.isConnected() || connection.webSocket != null)) {
            connection.close();
        }

        client = HttpClientHolder.getInstance().getClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(urlOcpp);
        // Asks the server for the wlz subprotocol during the handshake.
        requestBuilder.addHeader("Sec-WebSocket-Protocol", "wlz");
        Request request = requestBuilder.build();

        WebSocketManager.ConnectionConfig config = new WebSocketManager.ConnectionConfig(getBaseContext());
        config.client = client;
        config.request = request;
        // With auto-reconnect off this manager never posts its own ReconnectTask; a dropped link
        // is only reported through onClosed or onFailure.
        config.autoConnect = false;
        config.url = urlOcpp;
        connection = new WebSocketManager(config);

        androidx.activity.result.c_2.g("WS->createConnectWebSocket 开始连接 ->", urlOcpp);
        WebSocketListener webSocketListener = new WebSocketListener() {
            // Runs on the main thread after the manager's repost. It clears AppPrefs.token, stamps
            // SharedState.lastMessageTime from CommonUtils.uptimeSeconds(), marks CommandRegistry
            // connected and sets the shared counters before scheduling the heartbeat.
            @Override
            public void onOpen() {
                AppLog.logMessage("WS->WebSocket -> 连接到服务器");
                AppPrefs.token = "";
                SharedState.lastMessageTime = CommonUtils.uptimeSeconds();
                CommandRegistry.connected = true;
                SharedState.retryLimit = 60;
                SharedState.pendingCount = 180;
                AppLog.logMessage(android.support.v4.media.b_2.d("启动心跳 heartLoopTime ->")
                        .append(SharedState.retryLimit).toString());
                // A heartbeat every 1 * 60 * 1000 = 60 000 ms after opening.
                TimerManager.getInstance().scheduleTimer("doHeartbeat", 1 * 60 * 1000, MdbSerialTask.HEARTBEAT_TASK);
            }

            @Override
            public void onMessage(String text) {
                // onCreate sets messageHandler before connectWithRegistration, so it is normally
                // set by the time frames arrive.
                if (messageHandler != null) {
                    messageHandler.onMessage(text);
                }
            }

            @Override
            public void onClosing(String reason) {
                AppLog.debug(ExceptionFormatter.format("WS->WebSocket 连接关闭  onClosing : ",reason));
            }

            // onClosed and onFailure publish the same disconnected ConnectionEvent, while
            // onClosing only logs.
            @Override
            public void onClosed(int code, String reason) {
                AppLog.debug(ExceptionFormatter.format("WS->WebSocket 连接关闭 onClosed: ",reason));
                CommandRegistry.connected = false;
                ConnectionEvent connectionEvent = new ConnectionEvent();
                connectionEvent.isConn = false;
                EventBus.getDefault().post(connectionEvent);
            }

            @Override
            public void onFailure(Throwable t, Response response) {
                AppLog.debug("WS->WebSocket 连接错误 onFailure: " + t);
                CommandRegistry.connected = false;
                ConnectionEvent connectionEvent = new ConnectionEvent();
                connectionEvent.isConn = false;
                EventBus.getDefault().post(connectionEvent);
            }
        };
        // The listener is set before start because the manager's callbacks read it when they fire
        // and skip delivery while it is null.
        connection.listener = webSocketListener;
        connection.start();
    }


    /**
     * Restarts this same service; from Android O a service started with startForegroundService
     * must soon call startForeground, which onStartCommand does.
     */
    public final void restartService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, WsService.class));
        } else {
            startService(new Intent(this, WsService.class));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public final void connectWithRegistration() {
        // The URL is OrderConfigHolder's ws URL with the registration info appended;
        // TextUtils.isEmpty covers both null and empty, and then nothing connects and only a log
        // line is written.
        String registrationInfo = AppPrefs.getRegistrationInfo();

        if (!(TextUtils.isEmpty(registrationInfo))) {

            String url = OrderConfigHolder.getConfig().getWsUrl() + registrationInfo;
            AppLog.logMessage("WebSocket连接:" + url);
            connect(url);

        } else {
            AppLog.debug("注册信息为空，无法创建WebSocket连接");
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.logMessage("WsService-> onCreate");
        // register runs only when not registered yet; onDestroy unregisters under the opposite check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SharedState.wsService = this;

        // requireNonNull makes creation fail here, before any connection is made, if the shared
        // MessageReceiver is null.
        MessageReceiver respondHandler = (MessageReceiver) MessageReceiver.lazyInstance.getValue();
        Objects.requireNonNull(respondHandler);
        AppLog.debug("Ws通讯  - setOCPPInter（）");
        AppLog.debug("Ws 通讯 - respondMessageProcess（）");
        messageHandler = respondHandler;
        connectWithRegistration();

        // Timer keyed by this class's name with 1 * 60 * 1000 = 60 000 ms, running WsCheckTask;
        // onDestroy cancels it by the same key.
        TimerManager.getInstance().startTimer(WsService.class.getName(), 1 * 60 * 1000, new WsCheckTask(this));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(MessageEvent event) {

    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        restartService();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        restartService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String CHANNEL_ID = "ws_service_channel";
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_MIN
            );
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);

            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.icon_logo)
                    .setContentTitle(getString(R.string.app_name))
                    .setOngoing(false)
                    .build();

            startForeground(1, notification);
            stopForeground(1);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (connection != null) {
            connection.close();
        }
        TimerManager.getInstance().cancelTimer(WsService.class.getName());
    }


}
