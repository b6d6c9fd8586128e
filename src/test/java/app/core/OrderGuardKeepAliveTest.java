package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.helpers.TimerManager;
import com.auto.dh_pad.base.BaseApplication;
import com.auto.dh_pad.ui.activity.PayErrorActivity;
import com.auto.dh_pad.ui.activity.WelcomeActivity;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The order-busy flag follows the order screens; keep-alive relaunches after two misses. */
@RunWith(RobolectricTestRunner.class)
public class OrderGuardKeepAliveTest {

    @Test
    public void orderFlagClearsWhenTheLastOrderScreenCloses() {
        // The start registers the watch once per process; Robolectric makes a new Application
        // for each test in the same process, so it is registered on this one here.
        assertTrue(ScreenRebootHelper.registered);
        BaseApplication.currentApp.registerActivityLifecycleCallbacks(new core.ScreenRebootLifecycleCallbacks());
        // the stack is one per sandbox: screens earlier tests left open are not this test's
        navigation.ActivityStack.INSTANCE.activities.clear();
        AppState.saveOrderId("order-guard-1", "test");
        ActivityController<PayErrorActivity> first = Robolectric.buildActivity(PayErrorActivity.class).create();
        ActivityController<PayErrorActivity> second = Robolectric.buildActivity(PayErrorActivity.class).create();
        first.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(AppState.orderActive); // another order screen remains
        second.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(AppState.orderActive);
    }

    /**
     * Blankj's foreground watch is one object per sandbox: screens earlier tests left started still
     * count. It starts here from no started screen.
     */
    private static void noScreenStarted() throws Exception {
        Class<?> watch = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl");
        Field instance = watch.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        Object impl = instance.get(null);
        for (String name : new String[] {"mForegroundCount", "mConfigCount"}) {
            Field count = watch.getDeclaredField(name);
            count.setAccessible(true);
            count.setInt(impl, 0);
        }
    }

    @Test
    public void twoBackgroundChecksInARowRelaunchTheApp() throws Exception {
        // the 10 s repeat runs on a test clock; its subscription at once
        TestScheduler clock = new TestScheduler();
        Function<? super Scheduler, ? extends Scheduler> computation = RxJavaPlugins.getComputationSchedulerHandler();
        Function<? super Scheduler, ? extends Scheduler> io = RxJavaPlugins.getIoSchedulerHandler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ForegroundKeepAlive keepAlive = ForegroundKeepAlive.getInstance();
        keepAlive.stop();
        noScreenStarted();
        ActivityController<PayErrorActivity> screen = Robolectric.buildActivity(PayErrorActivity.class).setup();
        try {
            keepAlive.start();
            assertFalse(TimerManager.getInstance().getTimers().get("ForegroundKeepAlive").isDisposed());
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            assertEquals(0, keepAlive.count); // in front
            screen.pause().stop();
            shadowOf(BaseApplication.currentApp).clearNextStartedActivities();
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            assertEquals(1, keepAlive.count);
            assertNull(shadowOf(BaseApplication.currentApp).getNextStartedActivity());
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            Intent relaunch = shadowOf(BaseApplication.currentApp).getNextStartedActivity();
            assertEquals(WelcomeActivity.class.getName(), relaunch.getComponent().getClassName());
            assertEquals(0, keepAlive.count);
        } finally {
            keepAlive.stop();
            RxJavaPlugins.setComputationSchedulerHandler(computation);
            RxJavaPlugins.setIoSchedulerHandler(io);
            screen.destroy();
        }
    }
}
