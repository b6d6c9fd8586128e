package com.auto.dh_pad.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import app.helpers.TimerManager;
import app.production.SerialManager;
import app.serial2.TaskRouter;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the main looper (fake clock 4x real time) while the app talks to the server stand-in. */
final class Screens {
    private Screens() {
    }

    /** The next screen the app starts, or null after the given real-time milliseconds. */
    static Intent nextStarted(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Waits (bounded) until the condition holds; false when it did not. */
    static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Re-arms the production port's 5 s watchdog under the app's own timer name, once the app has
     * armed it (SerialManager's ConnectTask, once per process). Its ticks run on the main looper: a
     * tick pending when Robolectric clears that looper between tests is lost, and the watchdog that
     * re-opens a newly plugged board with it.
     */
    static void armProductionWatchdog() {
        SerialManager acm = SerialManager.getInstance();
        if (TimerManager.getInstance().getTimers().containsKey(SerialManager.class.getName())) {
            TimerManager.getInstance().startTimer(SerialManager.class.getName(), 5000L, new TaskRouter(acm, 4));
        }
    }

    /**
     * The POS board's start timer, or once its link exists its 5 s watchdog, re-armed under the
     * app's own names (serial.SerialManager's static block and CreateConnectionTask), for the same
     * reason as the production watchdog above.
     */
    static void armPosWatchdog() {
        TimerManager timers = TimerManager.getInstance();
        if (serial.SerialManager.serialPort.get() == null) {
            timers.scheduleUntilDone("POSSerialManager-TimerStart", 3000L,
                    new app.ui.dispatch.ActionRunner(app.core.OrderConfigHolder.getConfig(), 2));
        } else {
            timers.startTimer("POSSerialManager-CreateSerial", 5000L, app.serial3.SerialMonitorTask.pos);
        }
    }

    /** The text of the latest toast (ToastUtils shows its text in a view of its own). */
    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null && !text.isEmpty() ? text : textIn(toast.getView());
    }

    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
