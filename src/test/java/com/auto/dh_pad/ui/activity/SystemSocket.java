package com.auto.dh_pad.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.helpers.AppPrefs;
import app.helpers.TimerManager;
import com.auto.dh_pad.net.ws.WsService;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.concurrent.TimeUnit;
import android.content.Intent;
import com.google.gson.JsonObject;
import command.CommandRegistry;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.ServerStandIn;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's system socket service in a test. The app's interval timers (heartbeat, 60 s socket
 * check, 10 s page checks, QR countdown) run on RxJava's computation scheduler; here that is a
 * test clock that advance(...) moves on, so a minute of timers takes no real minute.
 */
final class SystemSocket {
    final TestScheduler clock = new TestScheduler();
    private ServiceController<WsService> controller;

    SystemSocket() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        AppPrefs.lastDeviceStatus = null;
        // the screens' voice clips (raw resources) play as one-second clips on this host
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Creates the service as the system would after BaseApplication's startService. */
    WsService start() throws InterruptedException {
        TimerManager.getInstance().cancelTimer("doHeartbeat");
        controller = Robolectric.buildService(WsService.class).create();
        awaitTimer(WsService.class.getName());
        return controller.get();
    }

    /**
     * The app's timers subscribe on an io thread: waits (bounded) until this one is on the test
     * clock, so that advance(...) moves it. A timer of an earlier test is cancelled first.
     */
    static void awaitTimer(String key) throws InterruptedException {
        if (!Screens.await(() -> TimerManager.getInstance().getTimers().containsKey(key), 3000)) {
            throw new AssertionError("timer " + key + " not started");
        }
        // the key is stored just before the io thread puts the timer on the clock
        Thread.sleep(200);
    }

    void advance(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void close() {
        if (controller != null && controller.get().connection != null) {
            controller.get().connection.close();
        }
        RxJavaPlugins.reset();
    }

    /** Connects the service and waits (bounded) until the stand-in holds the device's open socket. */
    WsService connect(ServerStandIn server, String equipmentId) throws InterruptedException {
        WsService service = start();
        if (!Screens.await(() -> CommandRegistry.connected && server.systemSocket(equipmentId) != null, 5000)) {
            throw new AssertionError("system socket not connected");
        }
        awaitTimer("doHeartbeat");
        return service;
    }

    /** The launcher start, Welcome's checks with the stand-in, and the catalogue they lead to. */
    static ActivityController<CategoryActivity> openCategory() throws InterruptedException {
        Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent next = Screens.nextStarted(15000);
        if (next == null || !CategoryActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("Welcome led to " + next);
        }
        ActivityController<CategoryActivity> category = Robolectric.buildActivity(CategoryActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens asked for before the push under test are not its result
        }
        return category;
    }

    /** The intents of the screens of this class the app starts within millis (others are passed over). */
    static List<Intent> started(Class<?> screen, long millis) throws InterruptedException {
        List<Intent> found = new java.util.ArrayList<>();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent next = Screens.nextStarted(end - System.currentTimeMillis());
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                found.add(next);
            }
        }
        return found;
    }

    /** The frames of this messageId the app sent, once there are at least n (bounded wait). */
    static List<JsonObject> sent(ServerStandIn server, String equipmentId, String messageId, int n)
            throws InterruptedException {
        Screens.await(() -> server.received(equipmentId, messageId).size() >= n, 5000);
        return server.received(equipmentId, messageId);
    }

    /** The registration as the register page stores it from the server's checkSerial answer. */
    static void storeRegistration(String equipmentCode, String equipmentId) {
        AppPrefs.saveToken("token-" + equipmentId);
        AppPrefs.saveDeviceInfo("{\"code\":200,\"msg\":\"ok\",\"data\":{\"equipmentId\":\"" + equipmentId
                + "\",\"equipmentCode\":\"" + equipmentCode + "\",\"token\":\"token-" + equipmentId + "\"}}");
        AppPrefs.saveDeviceCode(equipmentCode);
    }
}
