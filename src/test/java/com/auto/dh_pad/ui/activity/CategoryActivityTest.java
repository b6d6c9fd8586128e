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

/** The ordering screen of a registered device against the server stand-in and the board. */
@RunWith(RobolectricTestRunner.class)
// a device set to Chinese (the app's default strings), on the pad's screen
@Config(qualifiers = "zh-rCN-w1024dp-h768dp-land-mdpi")
public class CategoryActivityTest {
    @Rule
    public final StandInRule server = new StandInRule();

    private BoardPort board;
    /** The screens a test opened; closed after it, so that none of their timers runs on. */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void registeredDeviceWithItsBoard() throws Exception {
        // the host plays the app's voice clips as 1 s of silence
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the production board: a device that checks itself sells only with it
        Screens.armProductionWatchdog();
        board = new BoardPort("ttyUSB12");
        assertTrue(Screens.await(() -> SerialManager.getInstance().serialOpened, 8000));
        startAsRegistered();
    }

    @After
    public void unplug() throws Exception {
        closeScreens();
        board.close();
        // the app notices the loss at its next write, so that the next test's board is opened anew
        SerialManager.getInstance().sendCommand(CommandFactory.createTemperatureCommand());
        assertTrue(Screens.await(() -> !SerialManager.getInstance().serialOpened, 5000));
    }

    static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> open(Class<T> screen) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        opened.add(controller);
        return controller;
    }

    static void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        // Category's one-shot start timers outlive its pause; they would start on the next test's screen
        app.helpers.TimerManager.getInstance().cancelTimer("lazyLoadData");
        app.helpers.TimerManager.getInstance().cancelTimer("checkAlarm");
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
        opened.add(Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup());
        Intent next = Screens.nextStarted(15000);
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The Category screen with its catalogue loaded. */
    static CategoryActivity catalogue() throws Exception {
        CategoryActivity category = open(CategoryActivity.class).get();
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

        // the server's MATERIAL_SERVER push on the system socket reloads the list
        org.robolectric.android.controller.ServiceController<com.auto.dh_pad.net.ws.WsService> socketService =
                Robolectric.buildService(com.auto.dh_pad.net.ws.WsService.class).create();
        assertTrue(Screens.await(() -> server.server().sockets().stream().anyMatch(s -> "system".equals(s.kind) && s.isOpen()), 5000));
        int loads = server.server().requestCount("system/equipment/product/list");
        String key = server.server().sockets().stream().filter(s -> "system".equals(s.kind)).findFirst().get().key;
        assertTrue(server.server().push(key, "{\"uniqueId\":\"7001\",\"messageId\":\"MATERIAL_SERVER\",\"action\":\"UPDATE\","
                + "\"message\":\"{\\\"messageId\\\":\\\"MATERIAL_SERVER\\\",\\\"action\\\":\\\"UPDATE\\\",\\\"entity\\\":{\\\"equipmentId\\\":\\\"1001\\\"}}\"}"));
        assertTrue(Screens.await(() -> server.server().requestCount("system/equipment/product/list") > loads, 5000));
        socketService.destroy();
    }

    /** The customer picks Latte with Vanilla and Cream and pays by Alipay; the screen the app starts next. */
    static Intent latteVanillaCreamByAlipay(CategoryActivity category) throws InterruptedException {
        tap(category.mRvCommodities, "Latte");
        View picker = dialogView();
        tap(picker, "Vanilla");
        tap(picker, "Cream");
        tap(picker, "OK");
        // four pay ways: the customer chooses one
        tap(dialogView(), "Alipay");
        return Screens.nextStarted(3000);
    }

    @Test
    public void productFlavourToppingAndPayWayOpenPayActivity() throws Exception {
        Intent pay = latteVanillaCreamByAlipay(catalogue());
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        PayEntity entity = (PayEntity) pay.getSerializableExtra(ActivityManager.INTENT_PAY_ENTITY);
        assertEquals(2, entity.getPayWay());
        assertEquals(12.5f, entity.getPrice(), 0f);
        assertEquals("0002", entity.getTasteAisle());
        assertEquals("4D05", entity.getIngredientsAisle());
        assertEquals("4D09", entity.getDefaultMaterialList().get(0).getMaterialDefault());
    }

    @Test
    public void idleAdsShowAfter30sATouchHidesThemAndTheCachedListReturns() throws Exception {
        // the screen's timers on a clock the test moves
        io.reactivex.schedulers.TestScheduler clock = new io.reactivex.schedulers.TestScheduler();
        io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            CategoryActivity category = open(CategoryActivity.class).get();
            clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(await(() -> find(category.mRvCommodities, "Latte") != null, 8000));

            clock.advanceTimeBy(28, java.util.concurrent.TimeUnit.SECONDS);
            frame();
            assertEquals(View.GONE, category.mAdvertisementRl.getVisibility());
            clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(await(() -> category.mAdvertisementRl.getVisibility() == View.VISIBLE, 5000));
            assertEquals(View.VISIBLE, category.mXBanner.getVisibility());
            assertEquals(2, category.commodities.size());
            assertEquals(1, server.server().requestCount("system/advertisement/appList"));

            // a touch hides them and starts the 30 s again; then the cached list shows, not fetched again
            category.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
            assertEquals(View.GONE, category.mAdvertisementRl.getVisibility());
            clock.advanceTimeBy(30, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(await(() -> category.mAdvertisementRl.getVisibility() == View.VISIBLE, 5000));
            assertEquals(1, server.server().requestCount("system/advertisement/appList"));

            // a tap on the banner hides it too
            androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) category.mXBanner.getChildAt(0);
            pager.getChildAt(0).performClick();
            frame();
            assertEquals(View.GONE, category.mAdvertisementRl.getVisibility());
        } finally {
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
    }

    @Test
    public void languageButtonsSaveTheLanguageAndRecreateTheScreenInIt() throws Exception {
        org.robolectric.android.controller.ActivityController<CategoryActivity> controller = open(CategoryActivity.class);
        assertEquals("支付", controller.get().mBtnPay.getText().toString());

        controller.get().mBtnEnglish.performClick();
        frame();
        CategoryActivity english = controller.get();
        assertEquals("en", app.helpers.SharedPrefs.getPref("current_language", "zh"));
        assertEquals("Pay", english.mBtnPay.getText().toString());
        // the server is asked in that language from now on
        assertTrue(await(() -> find(english.mRvCommodities, "Latte") != null, 8000));
        assertEquals("en", server.server().lastLanguage());

        english.mBtnChinese.performClick();
        frame();
        assertEquals("zh", app.helpers.SharedPrefs.getPref("current_language", "zh"));
        assertEquals("支付", controller.get().mBtnPay.getText().toString());
    }

    /** Selling rules: an unsellable product and a cleaning device open no picker. */
    @Test
    public void unsellableProductAndCleaningDeviceAreRefused() throws Exception {
        CategoryActivity category = catalogue();
        tap(category.mRvCommodities, "Matcha (sold out)");
        assertEquals(category.getString(com.auto.dh_pad.R.string.unavailable), Screens.latestToast());
        assertEquals(null, category.registerDialog);

        // the board starts cleaning
        board.send(CommandFactory.frame("清洗", "4842", "0001").getBytes());
        assertTrue(Screens.await(() -> SerialManager.getInstance().cleaning, 5000));
        tap(category.mRvCommodities, "Latte");
        assertEquals(category.getString(com.auto.dh_pad.R.string.device_cleanse), Screens.latestToast());
        assertEquals(null, category.registerDialog);
        board.send(CommandFactory.frame("清洗", "4842", "0000").getBytes());
        assertTrue(Screens.await(() -> !SerialManager.getInstance().cleaning, 5000));
    }

    /** Selling rules: one pay way needs no choice, one the pay page does not know is refused, none goes back to Welcome. */
    @Test
    public void singlePayWayGoesStraightToPayAndAnEmptyListBackToWelcome() throws Exception {
        CategoryActivity category = catalogue();
        AppLanguage.paymentWays.subList(1, AppLanguage.paymentWays.size()).clear();
        tap(category.mRvCommodities, "Americano");
        // its only flavour is chosen already
        tap(dialogView(), "OK");
        Intent pay = Screens.nextStarted(3000);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        PayEntity entity = (PayEntity) pay.getSerializableExtra(ActivityManager.INTENT_PAY_ENTITY);
        assertEquals(1, entity.getPayWay());
        assertEquals("0003", entity.getTasteAisle());

        AppLanguage.paymentWays.set(0, new com.google.gson.Gson().fromJson(
                "{\"paymentMethodCode\":\"WX\",\"paymentMethodName\":\"Wallet\"}", app.vending.PaymentPayWayBean.PaymentPayWayData.class));
        tap(category.mRvCommodities, "Americano");
        tap(dialogView(), "OK");
        assertEquals(category.getString(com.auto.dh_pad.R.string.select_pay_type_error) + "->WX", Screens.latestToast());
        assertEquals(null, Screens.nextStarted(500));

        AppLanguage.paymentWays.clear();
        tap(category.mRvCommodities, "Americano");
        tap(dialogView(), "OK");
        assertEquals(category.getString(com.auto.dh_pad.R.string.payment_pay_empty), Screens.latestToast());
        assertEquals(WelcomeActivity.class.getName(), Screens.nextStarted(3000).getComponent().getClassName());
    }
}
