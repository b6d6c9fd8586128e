package com.auto.dh_pad.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.helpers.AppPrefs;
import com.auto.dh_pad.net.ws.WsService;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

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
    }

    /** Creates the service as the system would after BaseApplication's startService. */
    WsService start() {
        controller = Robolectric.buildService(WsService.class).create();
        return controller.get();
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

    /** The registration as the register page stores it from the server's checkSerial answer. */
    static void storeRegistration(String equipmentCode, String equipmentId) {
        AppPrefs.saveToken("token-" + equipmentId);
        AppPrefs.saveDeviceInfo("{\"code\":200,\"msg\":\"ok\",\"data\":{\"equipmentId\":\"" + equipmentId
                + "\",\"equipmentCode\":\"" + equipmentCode + "\",\"token\":\"token-" + equipmentId + "\"}}");
        AppPrefs.saveDeviceCode(equipmentCode);
    }
}
