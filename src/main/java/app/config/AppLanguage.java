package app.config;

import app.bean2.DeviceInfoBean;

import app.vending.PaymentCurrencyBean;
import app.vending.PaymentPayWayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's global runtime state: UI language, the selling configuration loaded from the server
 * (pay ways, currency, device/goods info) and a few payment and page flags.
 *
 * One value, one field. Older call sites used other names for some of them:
 * code -> language; currency, currencyPayWay -> currencyData; currencyCode, currencyPayType,
 * currencySymbol -> currencyName; deviceInfoBean -> deviceInfo. The pay-way list and the
 * temperature limit keep their other names as aliases of the same object/constant.
 */
public final class AppLanguage {

    /** "zh" or "en"; sent as Accept-Language. */
    public static String language = "";

    /** Pay ways published for this device. */
    public static final List<PaymentPayWayBean.PaymentPayWayData> paymentWays = new ArrayList<>();
    public static final List<PaymentPayWayBean.PaymentPayWayData> payWays = paymentWays;
    public static final List<PaymentPayWayBean.PaymentPayWayData> paymentPayWays = paymentWays;
    public static final List<PaymentPayWayBean.PaymentPayWayData> sPaymentPayWayList = paymentWays;
    /** The cached selling data that the splash screen drops when loading fails. */
    public static final List<PaymentPayWayBean.PaymentPayWayData> cache = paymentWays;

    /** Currency published for this device, and its display name. */
    public static PaymentCurrencyBean.PaymentCurrencyData currencyData;
    public static String currencyName;

    /** Device and goods info from the last successful query. */
    public static DeviceInfoBean deviceInfo;

    /** Upper end of the temperature progress arcs, in degrees. */
    public static final int maxTemperature = 200;
    public static final int temperatureLimit = maxTemperature;
    public static final int maxValue = maxTemperature;

    /** Bank-note acceptance wanted, and the state the bill acceptor last confirmed. */
    public static boolean paperMoneyEnabled = true;
    public static boolean currentPaperMoneyEnabled;

    public static boolean cashReceiving;
    public static boolean posReceiving;
    /** 1 when a payment is to be started right away; -1 once consumed. */
    public static int payFlag;
    /** The first-make voice plays once on the next production screen. */
    public static boolean playProductionVoice = true;
    public static int pageState;
    public static boolean deviceCleansing;
    public static boolean restarting;
}
