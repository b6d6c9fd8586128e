package com.auto.dh_pad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import standin.ServerStandIn;
import standin.StandInRule;

/**
 * Starts the program the way Android does, with Robolectric as its host: the Application named in
 * the manifest is created, the activity that answers the launcher intent is started, and the main
 * looper runs in real time for -Drun.seconds (default 20). Each activity the app starts is started
 * too (the host's part). For each screen the visible texts are printed and a PNG is written under
 * target/run/, with the app's log in target/run/log.txt. The server stand-in (stubs/server) runs on
 * the port of the settings file for the whole run. Not a test: README, "Start".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class StartRunner {

    @Test
    public void run() throws Exception {
        ServerStandIn server = new ServerStandIn().start(StandInRule.settingsPort());
        System.out.println("[start] server stand-in on " + server.baseUrl());
        try {
            run(server);
        } finally {
            System.out.println("[start] server stand-in received " + server.reports().size() + " reports, "
                    + server.orders().size() + " orders, " + server.sockets().size() + " socket connections");
            for (ServerStandIn.Socket socket : server.sockets()) {
                System.out.println("[start] " + socket.kind + " socket " + socket.key + " (" + socket.protocol + "): "
                        + socket.received.size() + " frames from the app, last " + (socket.received.isEmpty() ? "-"
                        : socket.received.get(socket.received.size() - 1)));
            }
            server.stop();
        }
    }

    private void run(ServerStandIn server) throws Exception {
        long seconds = Long.getLong("run.seconds", 20L);
        File out = new File("target/run");
        out.mkdirs();
        // the app's log lines (android.util.Log) go to target/run/log.txt
        ShadowLog.stream = new PrintStream(new FileOutputStream(new File(out, "log.txt")), true, "UTF-8");
        // the app's voice clips (raw resources) play as one-second clips on this host
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // -Drun.device=CODE:ID starts as a device registered as CODE (equipment id ID), as the register page leaves it
        String device = System.getProperty("run.device", "");
        if (device.contains(":")) {
            String code = device.substring(0, device.indexOf(':'));
            String id = device.substring(device.indexOf(':') + 1);
            app.helpers.AppPrefs.saveToken("token-" + id);
            app.helpers.AppPrefs.saveDeviceInfo("{\"code\":200,\"msg\":\"ok\",\"data\":{\"equipmentId\":\"" + id
                    + "\",\"equipmentCode\":\"" + code + "\",\"token\":\"token-" + id + "\"}}");
            app.helpers.AppPrefs.saveDeviceCode(code);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        System.out.println("[start] application " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent next = launch.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        List<ActivityController<?>> screens = new ArrayList<>();
        long end = System.currentTimeMillis() + seconds * 1000L;
        int shot = 0;
        while (true) {
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                System.out.println("[start] " + cls.getSimpleName() + " " + next);
                ActivityController<?> controller = Robolectric.buildActivity(cls, next).setup();
                screens.add(controller);
                shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
                show(controller.get(), new File(out, (++shot) + "-" + cls.getSimpleName() + ".png"));
            }
            if (System.currentTimeMillis() >= end) {
                break;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // every startActivity of the app, from any context, lands in this one queue
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // and every startService (the system socket's WsService) in this one
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null
                    && service.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("[start] service " + service.getComponent().getClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
            }
        }
        Activity last = screens.get(screens.size() - 1).get();
        show(last, new File(out, (++shot) + "-" + last.getClass().getSimpleName() + "-end.png"));
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[screen] " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : "") + " texts=" + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream os = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("[screen] screenshot " + png);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
