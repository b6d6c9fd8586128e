/*
 * Opens each app page through one private open path. The overloads that build intents add the
 * order id and pay entity extras. open adds a new-task flag when the context is not an activity,
 * logs the target and starts it. The public methods are thin aliases grouped by page, and several
 * of them lead to the same page. The singleton holds no state, so the order of calls does not
 * matter.
 */
package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.auto.dh_pad.ui.activity.AbnormalActivity;
import com.auto.dh_pad.ui.activity.CategoryActivity;
import com.auto.dh_pad.ui.activity.MainActivity;
import com.auto.dh_pad.ui.activity.MaintainActivity;
import com.auto.dh_pad.ui.activity.PayActivity;
import com.auto.dh_pad.ui.activity.PayErrorActivity;
import com.auto.dh_pad.ui.activity.ProductionActivity;
import com.auto.dh_pad.ui.activity.RegisterDeviceActivity;
import com.auto.dh_pad.ui.activity.UnAvailableActivity;
import com.auto.dh_pad.ui.activity.WelcomeActivity;

import app.helpers.AppLog;
import app.vending.PayEntity;

/**
 * Opens the app's pages. Each call only starts the page; the caller closes its own page through
 * ActivityStack afterwards. The several names of one page are the names its callers use.
 */
public final class ActivityManager {

    /**
     * These are the extra keys the intent-building overload writes; a page opened with them reads
     * the values under these names.
     */
    public static final String INTENT_PAY_ENTITY = "intent_pay_entity";
    public static final String INTENT_ORDER_ID = "intent_order_id";

    private static final ActivityManager INSTANCE = new ActivityManager();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    private ActivityManager() {
    }

    /**
     * Every public method ends here, so the new-task rule and the log line apply to every page
     * that is opened.
     */
    private void open(Context context, Intent intent) {
        // A page opened from a service or the application context needs its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // getComponent is always set because every intent here is built from a page class, so the
        // log shows that page's short class name.
        AppLog.logMessage("ActivityManager open -> " + intent.getComponent().getShortClassName());
        context.startActivity(intent);
    }

    private void open(Context context, Class<?> page) {
        open(context, new Intent(context, page));
    }

    /**
     * The order id extra is written only when it is non-null, so the page's getStringExtra returns
     * null whether the id was absent or null. The pay entity is always put, even when it is null.
     */
    private void open(Context context, Class<?> page, String orderId, PayEntity payEntity) {
        Intent intent = new Intent(context, page);
        if (orderId != null) {
            intent.putExtra(INTENT_ORDER_ID, orderId);
        }
        intent.putExtra(INTENT_PAY_ENTITY, payEntity);
        open(context, intent);
    }

    /** Restarts the app from the welcome page in a fresh task. */
    public void launchApp(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        // CLEAR_TASK together with NEW_TASK ends every activity of the existing task before the
        // welcome page starts, so it becomes the only page. The check in open adds nothing new
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        open(context, intent);
    }

    // Welcome
    public void startWelcomeActivity(Context context) {
        open(context, WelcomeActivity.class);
    }

    public void openWelcome(Context context) {
        startWelcomeActivity(context);
    }

    public void returnToWelcome(Context context) {
        startWelcomeActivity(context);
    }

    // Home page
    public void startHomeActivity(Context context) {
        open(context, MainActivity.class);
    }

    public void openMain(Context context) {
        startHomeActivity(context);
    }

    /** The device is back to normal (4207): home page. */
    public void unregister(Context context) {
        startHomeActivity(context);
    }

    /** Start-up goes on to the home page. */
    public void removeActivity(Context context) {
        startHomeActivity(context);
    }

    /**
     * The pay entity is not used, so the home page opens without extras.
     */
    public void toHomePage(Context context, PayEntity payEntity) {
        startHomeActivity(context);
    }

    // Catalogue
    public void startCategoryActivity(Context context) {
        open(context, CategoryActivity.class);
    }

    public void openCategory(Context context) {
        startCategoryActivity(context);
    }

    // Device registration
    public void startRegisterActivity(Context context) {
        open(context, RegisterDeviceActivity.class);
    }

    public void openRegister(Context context) {
        startRegisterActivity(context);
    }

    public void goToDeviceSetup(Context context) {
        startRegisterActivity(context);
    }

    public void register(Context context) {
        startRegisterActivity(context);
    }

    /** The device is not (or no longer) registered: registration page. */
    public void finishActivity(Context context) {
        startRegisterActivity(context);
    }

    // Disabled device
    public void startUnAvailableActivity(Context context) {
        open(context, UnAvailableActivity.class);
    }

    public void openDisabled(Context context) {
        startUnAvailableActivity(context);
    }

    public void hideActivity(Context context) {
        startUnAvailableActivity(context);
    }

    // Maintenance
    public void openMaintenanceMode(Context context) {
        open(context, MaintainActivity.class);
    }

    public void openMaintenancePage(Context context) {
        openMaintenanceMode(context);
    }

    // Device error
    public void startDeviceErrorActivity(Context context) {
        open(context, AbnormalActivity.class);
    }

    // Payment
    public void startPay(Context context, String orderId, PayEntity payEntity) {
        open(context, PayActivity.class, orderId, payEntity);
    }

    /**
     * Both of these pass a null order id, so the pay page gets only the pay-entity extra.
     */
    public void startPayActivity(Context context, PayEntity payEntity) {
        startPay(context, null, payEntity);
    }

    public void toPayPage(Context context, PayEntity payEntity) {
        startPay(context, null, payEntity);
    }

    // A payment that did not complete
    public void startNext(Context context, PayEntity payEntity) {
        // The pay error page gets the pay entity but no order id.
        open(context, PayErrorActivity.class, null, payEntity);
    }

    // Production (the making page)
    public void toProductionPage(Context context, String orderId, PayEntity payEntity) {
        open(context, ProductionActivity.class, orderId, payEntity);
    }

    public void toMakingPage(Context context, String orderId, PayEntity payEntity) {
        toProductionPage(context, orderId, payEntity);
    }

    public void openPayResult(Context context, String orderId, PayEntity payEntity) {
        toProductionPage(context, orderId, payEntity);
    }

    /**
     * This starts production without an order id extra, unlike the methods that pass one through
     * toProductionPage.
     */
    public void startProduction(Context context, PayEntity payEntity) {
        toProductionPage(context, null, payEntity);
    }
}
