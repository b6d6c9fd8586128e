package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.config.AppLanguage;
import app.helpers.AppPrefs;
import app.production.SerialManager;
import app.protocol.CommandFrame;
import app.vending.PayEntity;
import command.CommandFactory;
import navigation.ActivityManager;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import standin.StandInRule;
import test.serial.BoardPort;

/** J6, J9: the ordering screen of a registered device against the server stand-in and the board. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class CategoryActivityTest {
    @Rule
    public final StandInRule server = new StandInRule();

    private BoardPort board;

    @Before
    public void registeredDeviceWithItsBoard() throws Exception {
        // the host plays the app's voice clips as 1 s of silence
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the production board: a device that checks itself sells only with it
        board = new BoardPort("ttyUSB12");
        assertTrue(Screens.await(() -> SerialManager.getInstance().serialOpened, 8000));
        startAsRegistered();
    }

    @After
    public void unplug() throws Exception {
        board.close();
        // the app notices the loss at its next write, so that the next test's board is opened anew
        SerialManager.getInstance().sendCommand(CommandFactory.createTemperatureCommand());
        assertTrue(Screens.await(() -> !SerialManager.getInstance().serialOpened, 5000));
    }

    /** The start of a registered device: Welcome checks it, loads pay ways and currency, opens Category. */
    static void startAsRegistered() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        AppLanguage.paymentWays.clear();
        AppLanguage.currencyName = null;
        AppPrefs.saveToken("token-1001");
        AppPrefs.saveDeviceInfo("{\"code\":200,\"msg\":\"ok\",\"data\":{\"equipmentId\":\"1001\""
                + ",\"equipmentCode\":\"ACME-JM0000001-110115-00000-00\",\"token\":\"token-1001\"}}");
        AppPrefs.saveDeviceCode("ACME-JM0000001-110115-00000-00");
        Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent next = Screens.nextStarted(15000);
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The Category screen with its catalogue loaded. */
    static CategoryActivity catalogue() throws Exception {
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        assertTrue(await(() -> find(category.mRvCommodities, "Latte") != null, 8000));
        return category;
    }

    /** Waits (bounded) with the main looper's clock moving on, so that screens are laid out. */
    static boolean await(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            frame();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs what is due and the next frame (layout) on the main looper. */
    static void frame() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text the way a finger does: the nearest view with a click listener takes it. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" on screen", view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        frame();
    }

    static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void catalogueShowsProductsPricesAndTheBoardsTemperatures() throws Exception {
        CategoryActivity category = catalogue();
        assertNotNull(find(category.mRvCommodities, "12.5"));
        assertNotNull(find(category.mRvCommodities, "Americano"));

        // the board reports pot 180, cake 100, ambient 25 degrees
        CommandFrame temperatures = CommandFactory.frame("温度", "4850", "00B4");
        temperatures.params.get(1).paramValue = "0064";
        temperatures.params.get(2).paramValue = "0019";
        board.send(temperatures.getBytes());
        assertTrue(Screens.await(() -> "25".equals(category.mTvTemperature.getText().toString()), 5000));
        assertEquals(90, category.mArcProgressBarPot.progress);
        assertEquals("100°", category.mArcProgressBarCake.progressDesc);

        // a MATERIAL_SERVER push reloads the list
        int loads = server.server().requestCount("system/equipment/product/list");
        EventBus.getDefault().post(new app.event.QueryEvent(61441, ""));
        assertTrue(Screens.await(() -> server.server().requestCount("system/equipment/product/list") > loads, 5000));
    }

    @Test
    public void productFlavourToppingAndPayWayOpenPayActivity() throws Exception {
        CategoryActivity category = catalogue();
        tap(category.mRvCommodities, "Latte");
        View picker = dialogView();
        tap(picker, "Vanilla");
        tap(picker, "Cream");
        tap(picker, "OK");
        // four pay ways: the customer chooses one
        tap(dialogView(), "Alipay");

        Intent pay = Screens.nextStarted(3000);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        PayEntity entity = (PayEntity) pay.getSerializableExtra(ActivityManager.INTENT_PAY_ENTITY);
        assertEquals(2, entity.getPayWay());
        assertEquals(12.5f, entity.getPrice(), 0f);
        assertEquals("02", entity.getTasteAisle());
        assertEquals("05", entity.getIngredientsAisle());
        assertEquals("09", entity.getDefaultMaterialList().get(0).getMaterialDefault());
    }
}
