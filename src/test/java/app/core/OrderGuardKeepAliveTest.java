package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.helpers.TimerManager;
import app.ui.dispatch.ActionRunner;
import com.auto.dh_pad.base.BaseApplication;
import com.auto.dh_pad.ui.activity.PayErrorActivity;
import com.auto.dh_pad.ui.activity.WelcomeActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J29: the order-busy flag follows the order screens; keep-alive relaunches after two misses. */
@RunWith(RobolectricTestRunner.class)
public class OrderGuardKeepAliveTest {

    @Test
    public void orderFlagClearsWhenTheLastOrderScreenCloses() {
        // The start registers the watch once per process; Robolectric makes a new Application
        // for each test in the same process, so it is registered on this one here.
        assertTrue(ScreenRebootHelper.registered);
        BaseApplication.currentApp.registerActivityLifecycleCallbacks(new core.ScreenRebootLifecycleCallbacks());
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
}
