package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import app.production.SerialManager;
import command.CommandFactory;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import standin.StandInRule;
import test.serial.BoardPort;

/** The home screen: its banner of the stand-in's ads after 180 s idle, and btn_start_food to ordering. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w1024dp-h768dp-land-mdpi")
public class MainActivityTest {
    @Rule
    public final StandInRule server = new StandInRule();

    private BoardPort board;

    @Before
    public void registeredDeviceWithItsBoard() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        board = new BoardPort("ttyUSB12");
        assertTrue(Screens.await(() -> SerialManager.getInstance().serialOpened, 8000));
        CategoryActivityTest.startAsRegistered();
    }

    @After
    public void unplug() throws Exception {
        // Screens close before the board so their timers stop first; the temperature write makes
        // the app notice the lost port, and the wait keeps the next test from finding it still
        // flagged open.
        CategoryActivityTest.closeScreens();
        board.close();
        SerialManager.getInstance().sendCommand(CommandFactory.createTemperatureCommand());
        assertTrue(Screens.await(() -> !SerialManager.getInstance().serialOpened, 5000));
    }

    @Test
    public void bannerShowsAfter180sIdleAndStartFoodOpensTheCatalogue() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            MainActivity main = CategoryActivityTest.open(MainActivity.class).get();
            assertTrue(CategoryActivityTest.await(() -> main.bannerList.size() == 2, 5000));
            assertEquals(View.GONE, main.mXBanner.getVisibility());

            // 179 s keeps the banner hidden and one more second shows it, which pins the threshold
            // at exactly 180 s of idle.
            clock.advanceTimeBy(179, TimeUnit.SECONDS);
            CategoryActivityTest.frame();
            assertEquals(View.GONE, main.mXBanner.getVisibility());
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            assertTrue(CategoryActivityTest.await(() -> main.mXBanner.getVisibility() == View.VISIBLE, 5000));

            main.mBtnStartFood.performClick();
            Intent next = Screens.nextStarted(3000);
            assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
