/*
 * Drives one payment attempt. It reads the PayEntity from the intent, renders the price and the UI
 * for the chosen method, creates the order through PaymentPresenter, then shows a QR code or
 * barcode or starts the payment device. The result arrives through PollingController (socket plus
 * HTTP polling) or through HardwareCallback. A 90 s countdown, started on every resume, ends the
 * order through onCountdownFinish and orderFinish. Shared flags (mCancelOrderIssued, isCanceling,
 * isPendingNavigateAfterCancel, isReleased) keep cancelling and leaving from running twice across
 * presenter results, device callbacks and timers. releaseResources2 tears everything down.
 */
package com.auto.dh_pad.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.g_2;
import androidx.activity.k_2;
import androidx.appcompat.widget.d1_2;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity;
import com.blankj.utilcode.util.ToastUtils;

import app.bean2.AppletQrBean;
import app.bean2.CreateAppletOrderBean;
import app.bean2.PayQrBean;
import app.bean2.RequestPayResultBean;

import body.AppletOrderBody;
import payload.AppletQRBody;
import payload.CancelOrderBody;
import payload.OrderParamEncrypt;
import payload.OrderParamStrEncrypt;
import payload.POSReportPaymentBody;
import payload.PayQRBody;
import payload.RequestPayResultBody;

import contract.PayView;

import app.core.AppState;
import app.core.OrderConfigHolder;

import device.platform.ExceptionFormatter;

import app.view.LoadingDialog;
import app.view.LottieHelper;
import app.view.ScreenHelper;

import app.vending.PayEntity;

import app.event.EvreVexEvent;

import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.ImageLoader;
import app.helpers.QrCodeUtils;
import app.helpers.TimerManager;

import app.config.AppLanguage;

import app.ui.ActivityClickListener;
import app.ui.DelayedPaymentCancel;
import app.serial2.TaskRouter;

import navigation.ActivityManager;
import navigation.ActivityStack;

import app.payment.PaymentController;
import app.payment.PollingController;

import app.payment.presenter.PaymentPresenter;

import app.response.BaseResponse;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.json.JsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PayActivity extends BaseActivity implements PayView {

    @BindView(R.id.lottie_swipe_card_step)
    public LottieAnimationView mLottieSwipeCardStep;

    @BindView(R.id.tv_pay_price)
    public TextView mTvPayPrice;
    @BindView(R.id.img_pay_coin_lack)
    public ImageView mImgPayCoinLack;
    @BindView(R.id.img_pay_cash)
    public ImageView mImgPayCash;
    @BindView(R.id.tv_cash_hint)
    public TextView mTvCashHint;
    @BindView(R.id.img_pay_qr)
    public ImageView mImgPayQR;
    @BindView(R.id.tv_scan_qr_pay)
    public TextView mTvScanQRPay;
    @BindView(R.id.tv_scan_qr_hint)
    public TextView mTvScanQrHint;
    @BindView(R.id.btn_back_previous_page)
    public Button mBtnBackPreviousPage;
    @BindView(R.id.rl_qr)
    public RelativeLayout mRlQr;
    @BindView(R.id.tv_timer_info)
    public TextView mTvTimerInfo;
    @BindView(R.id.linear_tonglian)
    public LinearLayout mLinearTongLian;

    /**
     * 是否在等待 MDB 取消流程完成
     */
    public boolean isWaitingCancel = false;

    /**
     * 是否已开始取消流程
     */
    public boolean isCanceling = false;

    /**
     * 二维码内容
     */
    public String mCodeUrl;

    /**
     * Only cleared in onDestroy, after hideCancelingDialog has been queued.
     */
    public LoadingDialog mActivityResource;

    /**
     * 支付请求 bean
     */
    public PayEntity mPayEntity;

    /**
     * 返回码：
     * 0 = 默认值
     * 3 = 失败/取消
     * 4 = 零钱不足
     */
    public static final int DEFAULT_RESULT_TYPE = 0;
    /**
     * Set to 3 on every failure and cancel path, and to 4 by HardwareCallback on a coin shortage.
     * orderFinish turns the default 0 into 3 before cancelling.
     */
    public int mResultType = DEFAULT_RESULT_TYPE;

    /**
     * 当前订单号
     */
    public String mOrderId;

    /**
     * 支付金额是否已足
     */
    public boolean isPaymentAmountEnough = false;
    /**
     * 是否零钱不足
     */
    public boolean isCoinMoneyLack = false;


    /**
     * Created in releaseResources. releaseResources2 detaches its view and nulls it, so the
     * cancel, polling and reporting paths check it for null first.
     */
    public PaymentPresenter mPresenter;

    public int mLastCountdownSecond = Integer.MIN_VALUE;

    /**
     * 标记页面是否已释放，防止释放后仍调用硬件操作
     */
    public boolean isReleased = false;

    /**
     * WS/HTTP 支付结果轮询控制器
     */
    public PollingController pollingController;

    /**
     * MDB 厂商的 POS/现金支付时为 true，结束时先取消硬件支付再离开页面
     */
    public boolean mAutoCancelOrder = false;

    /**
     * 硬件支付控制器
     */
    public PaymentController mHardwareController;

    /**
     * 取消订单是否已发起
     */
    public boolean mCancelOrderIssued = false;

    /**
     * 定时器名称常量
     */
    private static final String TAG_DELAYED_FINISH = "order_delayed_finish";
    /**
     * Timer names for TimerManager. releaseResources2 cancels every one of these by name.
     */
    private static final String TAG_DELAYED_CANCEL_ORDER = "pay_delayed_cancel_order";
    private static final String TAG_DELAYED_CLOSE_PAGE = "pay_delayed_close_page";

    /**
     * 标记是否已经因 5010 自动重新下单过一次，避免无限重取。
     */
    public boolean mQrAutoNextIssued = false;

    public int mLastCountdownStep = Integer.MIN_VALUE;

    public boolean isPollingPaused = false;

    /**
     * True while a payment is in progress; the payment-success task (ActionRouter) clears it.
     */
    public boolean paying = false;

    public long mCountdownStartTimeMs = 0L;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_pay_1024x768;
    }

    @Override
    public final void setupListeners() {
        // Must run before setupViews, which does nothing beyond a toast when the extra is missing.
        mPayEntity = (PayEntity) getIntent().getSerializableExtra("intent_pay_entity");
    }

    @Override
    public final void setupViews() {
        // With no entity, no order is created and no method UI is shown.
        if (null == mPayEntity) {
            ToastUtils.showLong(getString(R.string.service_data_fail));
            return;
        }
        renderPriceText();
        AppLog.logMessage("选择支付方式和商品口味 ->" + mPayEntity);
        renderPayMethodUI();
        renderPayMethodContent();
    }

    @Override
    public final void releaseResources() {
        // Creates the presenter and polling controller and marks the page as live. loadPayInfo
        // needs mPresenter: requestAppletPay and requestQrPay call it without a null check, so a
        // missing presenter throws into loadPayInfo's catch and fails the order.
        isReleased = false;
        this.mPresenter = new PaymentPresenter(this);
        pollingController = new PollingController(pollingCallback);

        mBtnBackPreviousPage.setOnClickListener(new ActivityClickListener(this, 0));
    }

    /**
     * 渲染价格文字。
     */
    private void renderPriceText() {
        try {
            String priceText;
            // With an empty currency name priceText still starts with a space, e.g. price 12.5
            // gives " 12.5". The bold span below relies on that leading character.
            if (TextUtils.isEmpty(AppLanguage.currencyName)) {
                priceText = " " + mPayEntity.getPrice();
            }else{
                priceText = AppLanguage.currencyName + " " + mPayEntity.getPrice();
            }
            String priceLab = String.format(getResources().getString(R.string.pay_price_s), priceText);
            // Finds where the price sits in the formatted label. If the format string does not
            // contain priceText unchanged, indexOf gives -1, setSpan throws, and the catch leaves
            // the price view unset.
            int startIndex = priceLab.indexOf(priceText);

            SpannableString priceSpan = new SpannableString(priceLab);
            float dimension;
            // getDimension returns pixels, and the larger size is chosen on large screens.
            if (ScreenHelper.isLargeScreen()) {
                dimension = getResources().getDimension(R.dimen.sp_36);
            } else {
                dimension = getResources().getDimension(R.dimen.sp_28);
            }
            int absoluteSize = (int) dimension;
            // The size span runs from the price to the end of the label, so any text the format
            // puts after the price is enlarged too.
            priceSpan.setSpan(new AbsoluteSizeSpan(absoluteSize), startIndex, priceLab.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Starts one character later so the leading space (or the space after the currency
            // name) is not bolded.
            priceSpan.setSpan(new StyleSpan(Typeface.BOLD), startIndex + 1, priceLab.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvPayPrice.setText(priceSpan);
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("renderPriceText -> ")));
            AppLog.logException(e);
        }
    }

    /**
     * 根据支付方式显示/隐藏对应的 UI 区域。
     */
    private void renderPayMethodUI() {
        try {
            int payWay = mPayEntity.getPayWay();

            // 金额（分）
            int finalPrice = Math.round(mPayEntity.getPrice() * 100.0F);
            String payWayName= getPayWayName(payWay);
            AppLog.logMessage("renderPayMethodUI -> payWay=" + payWayName+"(" + payWay + "), posVendor="+OrderConfigHolder.getConfig().getPosVendor());
            // Built for every pay way with the same hardwareCallback. Only the POS/cash path
            // (showPayQr) calls startPayment on it.
            mHardwareController = new PaymentController(payWay, isMdbVendor(), finalPrice, hardwareCallback);

            switch (payWay) {
                // No break here, so applet orders (0) fall through and show the WeChat QR text and
                // hint.
                case 0://小程序

                case 1://微信支付
                    mRlQr.setVisibility(View.VISIBLE);
                    mTvScanQRPay.setText(getResources().getString(R.string.scan_qr_pay_wechat));
                    mTvScanQrHint.setVisibility(View.VISIBLE);
                    break;
                case 2://支付宝支付
                    mRlQr.setVisibility(View.VISIBLE);
                    mTvScanQRPay.setText(getResources().getString(R.string.scan_qr_pay_alipay));
                    mTvScanQrHint.setVisibility(View.VISIBLE);
                    break;
                case 3://POS支付
                    mTvScanQrHint.setVisibility(View.GONE);
                    mLottieSwipeCardStep.setVisibility(View.VISIBLE);
                    LottieHelper.play(
                            mLottieSwipeCardStep,
                            "lottie/images/swipe_card_step",
                            "lottie/swipe_card_step.json"
                    );

                    mTvScanQRPay.setText(getResources().getString(R.string.pay_pos));
                    break;
                case 5://现金支付
                    mImgPayCash.setVisibility(View.VISIBLE);
                    mTvCashHint.setVisibility(View.VISIBLE);
                    break;
                // Pay way 4 hides the scan title and shows its own block instead; showPosPayQr
                // draws a barcode for it rather than a QR code.
                case 4://通联支付
                    mRlQr.setVisibility(View.VISIBLE);
                    mTvScanQrHint.setVisibility(View.VISIBLE);
                    mTvScanQRPay.setVisibility(View.GONE);
                    mLinearTongLian.setVisibility(View.VISIBLE);
                    break;
                // An unknown pay way only gets a toast here; loadPayInfo shows the same toast and
                // creates no order.
                default:
                    ToastUtils.showLong(getString(R.string.payment_pay_method_unknown));
                    break;
            }
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("renderPayMethodUI -> ")));
            AppLog.logException(e);
        }
    }




    /**
     * 根据支付方式加载支付信息（下单/二维码/接口）。
     */
    private void renderPayMethodContent() {
        // The order request is sent first, and mAutoCancelOrder is computed from the entity right
        // after.
        loadPayInfo();
        // 仅 MDB 厂商的 POS/现金支付需要结束时自动取消
        mAutoCancelOrder = isMdbVendor() &&
                (mPayEntity != null && (mPayEntity.getPayWay() == 3 || mPayEntity.getPayWay() ==5));
    }

    /**
     * 加载支付数据.
     */
    public final void loadPayInfo() {
        try {
            int payWay = mPayEntity.getPayWay();
            String payWayName= getPayWayName(payWay);
            float price = mPayEntity.getPrice();
            String equipmentId = mPayEntity.getEquipmentId();
            AppLog.logMessage("loadDataInfo -> payWay=" + payWayName + "("+payWay+"), price=" + price + ", equipmentId=" + equipmentId
                    + ", posVendor=" + OrderConfigHolder.getConfig().getPosVendor());

            // Pay way 0 creates an applet order and then fetches its QR. Pay ways 1, 2 and 4
            // request a payment QR directly. Pay ways 3 and 5 create an order for the device.
            if (payWay == 0) {
                requestAppletPay();
            } else if (payWay == 1
                    || payWay == 2
                    || payWay == 4
            ) {
                requestQrPay();
            } else if (payWay == 3 || payWay == 5) {
                requestPosPay();
            } else {
                AppLog.logMessage("支付方式未知: " +payWayName);
                ToastUtils.showLong(getString(R.string.payment_pay_method_unknown));
            }
        } catch (Exception e) {
            // Any failure while building or sending the request, crypto exceptions included, ends
            // here. The result type becomes 3 and the page leaves without a cancel-order call.
            AppLog.logMessage("下单失败-> " + e.getMessage());
            AppLog.logStackTrace(e.getStackTrace());
            ToastUtils.showShort("下单失败");
            mResultType = 3;
            navigateToNextPage();
            e.printStackTrace();
        }
    }

    /**
     * 小程序下单请求.
     */
    public final void requestAppletPay() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        AppletOrderBody requestPayBean = new AppletOrderBody();
        requestPayBean.setEquipmentProductId(mPayEntity.getEquipmentProductId());
        requestPayBean.setEquipmentNum(mPayEntity.getEquipmentNum());
        requestPayBean.setEquipmentId(mPayEntity.getEquipmentId());
        // The payload is the pay way plus the price in cents as JSON, e.g. 12.5 gives 1250.
        // AppPrefs.encrypt then encrypts it for setPayContent.
        String finalPrice = JsonUtils.toJson(new OrderParamEncrypt(mPayEntity.getPayWay(), Math.round(mPayEntity.getPrice() * 100.0F)));
        AppLog.logMessage("小程序创建订单 -> 支付内容 ->" + JsonUtils.toJson(finalPrice));
        requestPayBean.setPayContent(AppPrefs.encrypt(finalPrice));
        requestPayBean.setTaste(mPayEntity.getTaste());
        requestPayBean.setAllianceId(mPayEntity.getAllianceId());
        AppLog.logMessage("小程序-> requestPayBean->" + JsonUtils.toJson(requestPayBean));
        // The flow continues in showCreateOrderSuccess, which requests the QR with the new order
        // id.
        mPresenter.createOrder(requestPayBean);
    }

    /**
     * 扫码支付请求.
     */
    public final void requestQrPay() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Uses the same request body as the POS/cash path; only the presenter call differs.
        PayQRBody requestPayBean = buildPayRequest();
        AppLog.logMessage("支付方式" + getPayWayName(mPayEntity.getPayWay()) + "-> requestPayBean->" + JsonUtils.toJson(requestPayBean));
        mPresenter.loadPosPayQr(requestPayBean);
    }

    /**
     * POS/现金下单请求.
     */
    public final void requestPosPay() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PayQRBody requestPayBean = buildPayRequest();
        AppLog.logMessage("支付方式"+":" + getPayWayName(mPayEntity.getPayWay()) + "-> requestPayBean->" + JsonUtils.toJson(requestPayBean));
        mPresenter.loadPayQr(requestPayBean);
    }

    public final PayQRBody buildPayRequest() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Shared by the QR and POS/cash requests. It carries the same encrypted cents payload as
        // the applet order, with the coupon status reset and the coupon id cleared.
        PayQRBody requestPayBean = new PayQRBody();
        requestPayBean.setProductId(mPayEntity.getEquipmentProductId());
        requestPayBean.setEquipmentNo(mPayEntity.getEquipmentNum());
        requestPayBean.setEquipmentId(mPayEntity.getEquipmentId());
        String finalPrice = JsonUtils.toJson(new OrderParamEncrypt(mPayEntity.getPayWay(), Math.round(mPayEntity.getPrice() * 100.0F)));
        AppLog.logMessage("支付方式" + getPayWayName(mPayEntity.getPayWay()) + "-> 支付内容 ->" + JsonUtils.toJson(finalPrice));
        requestPayBean.setDataValue(AppPrefs.encrypt(finalPrice));
        requestPayBean.resetCouponStatus();
        requestPayBean.setTaste(mPayEntity.getTaste());
        requestPayBean.clearCouponId();
        requestPayBean.setAllianceBusinessId(mPayEntity.getAllianceId());
        return requestPayBean;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onMessage receive EvreVexEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        AppLog.logMessage("onCreate() payEntity=" + String.valueOf(mPayEntity) + ", posVendor=" + OrderConfigHolder.getConfig().getPosVendor());
    }

    @Override
    public final void onDestroy() {
        AppLog.logMessage("onDestroy() orderId=" + mOrderId + ", resultType=" + mResultType + ", mIsReleased=" + isReleased);
        // onStop may already have released a finishing page. This call repeats the teardown for
        // destroys that did not pass through that branch.
        releaseResources2();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        hideCancelingDialog();
        mActivityResource = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppLog.logMessage("onPause()");
    }

    @Override
    public final void onStop() {
        super.onStop();
        AppLog.logMessage("onStop() orderId=" + mOrderId + ", resultType=" + mResultType
                + ", finishing=" + isFinishing() + ", mIsReleased=" + isReleased);
        // 页面正在结束且尚未释放时释放资源
        if (isFinishing() && !isReleased) {
            releaseResources2();
        }
    }

    /**
     * 释放定时器、轮询、硬件控制器和 presenter.
     */
    public final void releaseResources2() {
        try {
            AppLog.logMessage("releaseResources -> orderId=" + mOrderId + ", resultType=" + mResultType
                    + ", isMdbVendor=" + isMdbVendor()
                    + ", mHardwareController=" + (mHardwareController != null ? "存在" : "null")
                    + ", mPresenter=" + (mPresenter == null ? "null" : "存在"));
            // Set first, so HardwareCallback and reportPaymentPos drop any callback that arrives
            // during the rest of the teardown.
            isReleased = true;
            cancelTimers();
            // Drops a delayed navigation posted by navigateToNextPage and clears its flag, so
            // nothing navigates from a released page.
            mMainHandler.removeCallbacks(mNavigateRunnable);
            isPendingNavigateAfterCancel = false;
            TimerManager.getInstance().cancelTimer(TAG_DELAYED_FINISH);
            TimerManager.getInstance().cancelTimer(TAG_DELAYED_CLOSE_PAGE);
            TimerManager.getInstance().cancelTimer(TAG_DELAYED_CANCEL_ORDER);
            // These names include the device-cancel timers set by
            // scheduleCancelPaymentThenMaybeCancelOrder and the "DelayCancel" timer also cancelled
            // by HardwareCallback.
            TimerManager.getInstance().cancelTimer("pay_delayed_cancel_payment");
            TimerManager.getInstance().cancelTimer("pay_mdb_cancel_watchdog");
            TimerManager.getInstance().cancelTimer("DelayCancel");
            hideCancelingDialog();
            if (pollingController != null) {
                pollingController.release();
            }
            if (mHardwareController != null) {
                // The controller is nulled after release, so
                // scheduleCancelPaymentThenMaybeCancelOrder falls back to a plain order cancel
                // afterwards.
                mHardwareController.release();
                mHardwareController = null;
            }
            if (mPresenter != null) {
                // Clearing view means the presenter no longer holds this activity.
                mPresenter.view = null;
                mPresenter = null;
            }
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("releaseResources -> ")));
            AppLog.logException(e);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        android.support.v4.media.b_2.e(new StringBuilder("onResume() orderId="), mOrderId);
        // Every resume starts the countdown with 90000 ms (90 s), so a page that was hidden when
        // time ran out gets a full countdown again.
        startCountdown(countdownCallback, 90000L);
    }

    @Subscribe
    public void onMessage(EvreVexEvent event) {
        try {
            // Events are dropped while the page is hidden, for any message type other than the one
            // checked, and on MDB vendors. The rest pass the target and actual refund, plus the
            // onlyCode, to the device controller.
            if (!isVisible) {
                return;
            }
            if (event.getMsgType() != 62976) {
                return;
            }
            if (isMdbVendor()) {
                return;
            }
            AppLog.logMessage("EventEvreVex -> 应退=" + event.getTarget() + ", 实退=" + event.getReality());
            if (mHardwareController != null) {
                mHardwareController.onCoinRefund(event.getTarget(), event.getReality(), event.getOnlyCode());
            }
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("onMessage EventEvreVex -> ")));
            AppLog.logException(e);
        }
    }

    @Override
    public final void hideLoading() {
        super.hideLoading();
    }

    @Override
    public final void showLoading() {
        super.showLoading();
    }

    @Override
    public final void showPosPayQr(PayQrBean bean) {
        try {
            AppLog.logMessage("创建微信/支付宝订单 ->" + bean);
            // Status must equal "SUCCESS" exactly; any other reply only gets a toast and the page
            // waits for the countdown.
            if (bean != null && bean.getData() != null && bean.getData().getStatus().equals("SUCCESS")) {
                // 业务字段为空不可继续
                if (TextUtils.isEmpty(bean.getData().getOrderId()) || TextUtils.isEmpty(bean.getData().getCodeUrl())) {
                    return;
                }
                mOrderId = bean.getData().getOrderId();
                mCodeUrl = bean.getData().getCodeUrl();
                // A new order clears the cancel flags, so the cancel logic applies afresh to this
                // order id.
                mCancelOrderIssued = false;
                isCanceling = false;
                isWaitingCancel = false;
                AppState.saveOrderId(mOrderId, "PayActivity.QR.createSuccess");
                AppLog.logMessage("onLoadPayQRSuccess -> orderId=" + mOrderId + ", codeUrl=" + mCodeUrl);
                showLoading();
                // Pay way 4 is rendered as a barcode; the other QR pay ways as a QR code.
                if (mPayEntity.getPayWay() == 4) {
                    ImageLoader.loadImage(this, mImgPayQR, QrCodeUtils.createBarcodeBitmap(mCodeUrl));
                } else {
                    ImageLoader.loadImage(this, mImgPayQR, QrCodeUtils.createQrBitmap(mCodeUrl, 273));
                }
                // The socket and HTTP polling both use the new order id; loading stays up until
                // the socket connects or drops.
                pollingController.connect(mOrderId);
                pollingController.startPolling(mOrderId);
            } else {
                ToastUtils.showLong(getString(R.string.get_order_payment_qr_code_fail));
            }
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("onLoadPayQRSuccess -> ")));
            AppLog.logException(e);
        }
    }

    @Override
    public final void showLoadPosPayQrFail(int code, String message) {
        try {
            AppLog.logMessage(getString(R.string.get_order_payment_qr_code_fail) + "->" + code + ":" + message);
            ToastUtils.showLong(getString(R.string.get_order_payment_qr_code_fail));
            // If no order id exists yet, requestCancelOrderThenNavigate leaves at once without a
            // server call.
            mResultType = 3;
            requestCancelOrderThenNavigate("onLoadPayQRFail");
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("onLoadPayQRFail -> ")));
            AppLog.logException(e);
        }
    }

    @Override
    public final void showPayQr(PayQrBean bean) {
        try {
            AppLog.logMessage("POS支付创建订单成功 ->" + bean);
            // Unlike the QR handler, this one checks the failure first and returns early.
            if (bean == null || bean.getData() == null || !bean.getData().getStatus().equals("SUCCESS")) {
                ToastUtils.showLong(getString(R.string.pos_create_order_data_fail));
                return;
            }

            // 业务字段为空不可继续
            if (TextUtils.isEmpty(bean.getData().getOrderId())) {
                return;
            }
            mOrderId = bean.getData().getOrderId();
            mCancelOrderIssued = false;
            isCanceling = false;
            isWaitingCancel = false;
            AppState.saveOrderId(mOrderId, "PayActivity.POS.createSuccess");
            showLoading();

            // Same cents conversion as renderPayMethodUI, e.g. 12.5 gives 1250.
            int finalPrice = Math.round(mPayEntity.getPrice() * 100.0F);
            AppLog.logMessage("onLoadCreateOrderPOSSuccess -> orderId=" + mOrderId + ", amountCents=" + finalPrice
                    + ", isMdb=" + isMdbVendor());
            // The device is started before polling. A device confirmation reaches
            // HardwareCallback.onPaymentConfirmed, while server results arrive through polling.
            mHardwareController.startPayment(finalPrice, mOrderId);
            pollingController.connect(mOrderId);
            pollingController.startPolling(mOrderId);
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("onLoadCreateOrderPOSSuccess -> ")));
            AppLog.logException(e);
        }
    }

    @Override
    public final void showLoadPayQrFail(int code, String message) {
        try {
            String errorTip = getString(R.string.pos_create_order_fail);
            AppLog.logMessage(errorTip + "->" + code + ":" + message);
            ToastUtils.showLong(errorTip);
            mResultType = 3;
            requestCancelOrderThenNavigate("onLoadCreateOrderPOSFail");
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("onLoadCreateOrderPOSFail -> ")));
            AppLog.logException(e);
        }
    }

    @Override
    public final void showCreateOrderSuccess(CreateAppletOrderBean bean) {
        try {
            AppLog.logMessage("小程序创建订单 ->" + bean);
            // 接口异常/业务字段为空不可继续
            if (bean == null || TextUtils.isEmpty(bean.getData())) {
                return;
            }

            // For applet orders the id comes first. Polling starts only once showAppletQr has the
            // QR content.
            mOrderId = bean.getData();
            mCancelOrderIssued = false;
            isCanceling = false;
            isWaitingCancel = false;
            AppState.saveOrderId(mOrderId, "PayActivity.Applet.createSuccess");
            AppLog.logMessage("onLoadCreateOrderAppletSuccess -> orderId=" + mOrderId + ", 请求二维码");
            // The QR request carries the order id saved above; showAppletQr polls with that same
            // mOrderId.
            mPresenter.loadAppletQr(new AppletQRBody(mOrderId));
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("onLoadCreateOrderAppletSuccess -> ")));
            AppLog.logException(e);
        }
    }

    @Override
    public final void showCreateOrderFail(int code, String message) {
        try {
            AppLog.logMessage("创建小程序订单->" + code + ":" + message);
            ToastUtils.showShort(getString(R.string.create_order_fail_callback_again));

            mResultType = 3;
            requestCancelOrderThenNavigate("onLoadCreateOrderAppletFail");
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("onLoadCreateOrderAppletFail -> ")));
            AppLog.logException(e);
        }
    }

    @Override
    public final void showAppletQr(AppletQrBean bean) {
        try {
            AppLog.logMessage("获取小程序支付二维码 ->" + bean);
            // 接口异常/业务字段为空不可继续
            if (bean == null || TextUtils.isEmpty(bean.getData())) {
                return;
            }

            mCodeUrl = bean.getData();
            showLoading();
            // No barcode branch here: applet orders are always drawn as a QR code.
            ImageLoader.loadImage(this, mImgPayQR, QrCodeUtils.createQrBitmap(mCodeUrl, 218));

            pollingController.connect(mOrderId);
            pollingController.startPolling(mOrderId);
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("onLoadAppletQRSuccess -> ")));
            AppLog.logException(e);
        }
    }

    @Override
    public final void showLoadAppletQrFail(int code, String message) {
        try {
            AppLog.logMessage("获取小程序二维码失败->" + code + ":" + message);
            ToastUtils.showLong(getString(R.string.get_order_qr_code_fail) + "  error -> " + code + ", mExMsg ->" + message);

            // 错误码 5010 时作废旧订单并重新下单一次
            if (!mQrAutoNextIssued && code == 5010) {
                // Clearing the id means that, if the new order fails too,
                // requestCancelOrderThenNavigate does not try to cancel the discarded order.
                mOrderId = "";   // 标记旧订单作废
                mQrAutoNextIssued = true;
                loadPayInfo();        // 创建新订单
                return;
            }

            mResultType = 3;
            requestCancelOrderThenNavigate("onLoadAppletQRFail");
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("onLoadAppletQRFail -> ")));
            AppLog.logException(e);
        }
    }

    @Override
    public final void showCancelOrderSuccess(BaseResponse response) {
        try {
            hideLoading();
            AppLog.logMessage(mOrderId + "， 取消订单成功" + response);
            // Success and failure are handled alike: the cancel counts as finished either way and
            // the page leaves.
            isWaitingCancel = false;
            // On a coin shortage the page does not leave here. A later orderFinish, finding
            // mCancelOrderIssued set, does the navigation instead.
            if (!isCoinMoneyLack) {
                navigateToNextPage();
            }
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("onLoadCancelOrderSuccess -> ")));
            AppLog.logException(e);
        }
    }

    @Override
    public final void showCancelOrderFail(int code, String message) {
        try {
            hideLoading();
            AppLog.logMessage(mOrderId + ", 取消订单 - error->" + code + ", mExMsg->" + message);
            isWaitingCancel = false;
            if (!isCoinMoneyLack) {
                navigateToNextPage();
            }
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("onLoadCancelOrderFail -> ")));
            AppLog.logException(e);
        }
    }

    @Override
    public final void showPayResultFail(int code, String message) {
        // A failed HTTP result query is only logged; no flag or timer changes.
        AppLog.logMessage("POS: Request-> pay status error ->" + code + ", " + message);
    }

    @Override
    public final void showPayResultSuccess(RequestPayResultBean result) {
        try {
            AppLog.logMessage("Request[HTTP]-> message->" + result);
            // 已处理过支付结果时不再重复处理
            if (pollingController.paymentDone) {
                AppLog.logMessage("Request[HTTP]-> 已处理过支付结果，忽略");
                return;
            }
            if (result == null || result.getData() == null) {
                return;
            }
            if (!TextUtils.isEmpty(result.getData().getStatus())) {
                String status = result.getData().getStatus();
                AppLog.logMessage("Request[HTTP]-> status=" + status + ", orderId=" + mOrderId);
                // Matches any status that contains "SUCCESS", not only an exact match.
                if (status.contains("SUCCESS")) {
                    AppLog.logMessage("Request[HTTP]-> 支付成功，跳转生产页");
                    // The flag is set and the poll timer stopped before navigating, so a reply
                    // still in flight cannot repeat the navigation.
                    pollingController.paymentDone = true;
                    pollingController.cancelPollTimer();
                    // Goes to the production page with this order id and entity, then removes this
                    // activity from the stack.
                    ActivityManager.getInstance().toProductionPage(PayActivity.this, mOrderId, mPayEntity);
                    ActivityStack.INSTANCE.finish(PayActivity.this);
                }
            }
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("onLoadRequestPayResultSuccess -> ")));
            AppLog.logException(e);
        }
    }

    @Override
    public final void showReportCashPaymentSuccess(BaseResponse response) {
        // Report results, success or failure, are only logged; the page keeps waiting for the
        // polled payment result.
        AppLog.logMessage("现金: Request-> message, orderId=" + mOrderId + " ->" + response);
    }

    @Override
    public final void showReportPosPaymentSuccess(BaseResponse response) {
        AppLog.logMessage("POS: 上报POS机支付信息成功, orderId=" + mOrderId + " ->" + response);
    }

    @Override
    public final void showReportPosPaymentFail(int code, String message) {
        android.support.v4.media.b_2.e(new StringBuilder("POS: 上报支付信息失败, orderId=")
                .append(mOrderId).append(" ->").append(code).append(":"), message);
    }

    @Override
    public final void showReportCashPaymentFail(int code, String message) {
        android.support.v4.media.b_2.e(new StringBuilder("现金: Request-> pay status error, orderId=")
                .append(mOrderId).append(" ->").append(code).append(", "), message);
    }

    /**
     * 上报 POS/MDB/现金支付信息.
     */
    public static void reportPaymentPos(PayActivity activity, String onlyCode) {
        try {
            // Static and given the activity explicitly. It does nothing once the page is released
            // or finishing, or when the presenter or entity is missing.
            if (!activity.isReleased && !activity.isFinishing()) {
                if (activity.mPresenter == null) {
                    AppLog.logMessage("reportPaymentPos -> mPresenter为空，忽略上报 onlyCode=" + onlyCode
                            + ", orderId=" + activity.mOrderId);
                } else if (activity.mPayEntity == null) {
                    AppLog.logMessage("reportPaymentPos -> mPayEntity为空，忽略上报 onlyCode=" + onlyCode
                            + ", orderId=" + activity.mOrderId);
                } else {
                    AppLog.logMessage("reportPaymentPos -> payWay=" + activity.getPayWayName(activity.mPayEntity.getPayWay())
                            + ", orderId=" + activity.mOrderId + ", onlyCode=" + onlyCode
                            + ", price=" + activity.mPayEntity.getPrice());
                    // Unlike the order request, the price goes in as its decimal text, e.g. 12.5
                    // gives "12.5", not cents.
                    String orderInfo = JsonUtils.toJson(new OrderParamStrEncrypt(activity.mPayEntity.getPayWay(),
                            String.valueOf(activity.mPayEntity.getPrice())));
                    AppLog.logMessage("上报订单信息:" + orderInfo);
                    // The body carries the device id, current order id, the device's onlyCode and
                    // the encrypted order info.
                    POSReportPaymentBody reportBody = new POSReportPaymentBody(AppPrefs.getDeviceId(), activity.mOrderId,
                            onlyCode, AppPrefs.encrypt(orderInfo));
                    // Cash (5) goes to the cash report call. POS and MDB payments go to the POS
                    // report call.
                    if (activity.mPayEntity.getPayWay() == 5) {
                        AppLog.logMessage("reportPaymentPos -> 现金支付，调用 loadReportXJPayment");
                        activity.mPresenter.reportCashPayment(reportBody);
                    } else {
                        AppLog.logMessage("reportPaymentPos -> POS/MDB 支付，调用 loadReportPayment");
                        activity.mPresenter.reportPosPayment(reportBody);
                    }
                }
            } else {
                AppLog.logMessage("reportPaymentPos -> 页面已释放/正在关闭，忽略上报 onlyCode="
                        + onlyCode + ", orderId=" + activity.mOrderId);
            }
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("POS-> AmountReport-> ")));
            AppLog.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * 判断当前 POS 厂商是否为 MDB。
     */
    public final boolean isMdbVendor() {
        // The config is read on every call, so callers see the current vendor setting.
        return OrderConfigHolder.getConfig().getPosVendor() == 1;
    }

    /**
     * 支付方式名称.
     */
    public final String getPayWayName(int payWay) {
        // Pay way 0 (applet) has no name here, so it falls to the default text with the number
        // appended.
        switch (payWay) {
            case 1:
                return "微信";
            case 2:
                return "支付宝";
            case 3:
                return "POS";
            case 4:
                return "通联支付";
            case 5:
                return "现金支付";
            default:
                return android.support.v4.media.a_2.f("未知的支付类型：", payWay);
        }
    }

    /**
     * 取消订单后离开页面，重复调用时不会再次发起取消.
     */
    public final void requestCancelOrderThenNavigate(String reason) {
        try {
            // Set before anything else. CountdownCallback then stops calling onCountdownTick
            // (unless coins ran short), and orderFinish ignores later calls.
            this.isCanceling = true;
            // No order exists yet, e.g. creation failed or a 5010 retry cleared the id, so the
            // page leaves without a server call.
            if (TextUtils.isEmpty(mOrderId)) {
                AppLog.logMessage(reason + " -> orderId为空，直接跳转");
                navigateToNextPage();
                return;
            }

            // orderId不为空才需要锁取消订单的重复发起
            if (this.mCancelOrderIssued) {
                // A repeat call navigates only when no delayed navigation is pending and the page
                // is not finishing.
                if (this.isPendingNavigateAfterCancel || isFinishing()) {
                    AppLog.logMessage(reason + " -> 已发起过取消订单，忽略重复请求 orderId=" + mOrderId);
                } else {
                    AppLog.logMessage(reason + " -> 已发起过取消订单，安排离开页面 orderId=" + mOrderId);
                    navigateToNextPage();
                }
                return;
            }

            // Marked before the request is sent, so a second caller takes the branch above even
            // while this cancel is in flight.
            mCancelOrderIssued = true;
            if (pollingController != null) {
                pollingController.cancelPollTimer();
            }
            AppLog.logMessage(reason + " -> 取消订单 orderId=" + mOrderId);
            // Returns with mCancelOrderIssued already true, so a later call takes the
            // already-issued branch and navigates.
            if (mPresenter == null) {
                AppLog.logMessage(reason + " -> mPresenter为空无法取消订单");
                return;
            }
            // Navigation happens in showCancelOrderSuccess or showCancelOrderFail, not here.
            mPresenter.cancelOrder(new CancelOrderBody(mOrderId));
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("requestCancelOrderThenNavigate -> ")));
            AppLog.logException(e);
            // The page leaves even if the cancel attempt throws.
            navigateToNextPage();
        }
    }

    /**
     * 延迟 3 秒后取消硬件支付；没有硬件控制器时直接取消订单.
     */
    public final void scheduleCancelPaymentThenMaybeCancelOrder(
            String reason,
            boolean waitMdbCancelFlow) {
        try{
            // No controller means the page is released or had none, so only the server order is
            // cancelled.
            if (mHardwareController == null) {
                AppLog.logMessage(reason + " -> mHardwareController为空，直接取消订单");
                requestCancelOrderThenNavigate(reason);
                return;
            }

            // Marking the cancel as started here makes orderFinish and the countdown ignore
            // further ends during the 3 s wait.
            this.isCanceling = true;

            // Any earlier device-cancel timer and its watchdog are cancelled, so repeated calls
            // leave only one pending cancel.
            TimerManager.getInstance().cancelTimer("pay_delayed_cancel_payment");
            TimerManager.getInstance().cancelTimer("pay_mdb_cancel_watchdog");

            AppLog.logMessage(reason + " -> 弹框后延迟3秒执行cancelPayment, waitMdbCancelFlow->" + waitMdbCancelFlow);
            // Runs DelayedPaymentCancel after 3000 ms. With auto-cancel pages ending at 8 s left,
            // this leaves 5 s of countdown after it fires.
            TimerManager.getInstance().scheduleUntilDone(
                    "pay_delayed_cancel_payment",
                    3000L,
                    new DelayedPaymentCancel(this,  waitMdbCancelFlow, reason));
        }catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("scheduleCancelPaymentThenMaybeCancelOrder outer -> ")));
            AppLog.logException(e);
            // If scheduling throws, the order is still cancelled and the page still leaves.
            requestCancelOrderThenNavigate(reason);
        }
    }

    /**
     * 延迟离开页面
     */
    public final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted by navigateToNextPage on auto-cancel pages and removed by releaseResources2.
     */
    public final g_2 mNavigateRunnable = new g_2(this, 8);
    /**
     * While true, requestCancelOrderThenNavigate and orderFinish treat leaving as already
     * arranged, and CountdownCallback only updates the text.
     */
    public boolean isPendingNavigateAfterCancel = false;

    /**
     * 显示取消中提示
     */
    public final void showCancelingDialog() {
        try {
            // Runs through runOnUiThread, so device, timer and polling callbacks on other threads
            // can call it.
            runOnUiThread(new d1_2(this, 4));
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("showCancelingDialog -> ")));
            AppLog.logException(e);
        }
    }

    /**
     * 隐藏取消中提示.
     */
    public final void hideCancelingDialog() {
        try {
            // Also queued through runOnUiThread, which lets onDestroy and releaseResources2 call
            // it whatever thread they run on.
            runOnUiThread(new k_2(this, 10));
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("hideCancelingDialog -> ")));
            AppLog.logException(e);
        }
    }

    /**
     * 离开支付页；自动取消订单时先显示取消提示并延迟离开.
     */
    public final void navigateToNextPage() {
        try {
            AppLog.logMessage("跳转页面 -> resultType=" + mResultType);
            // On auto-cancel pages polling and the device are released before the delay; the
            // device controller is not nulled here.
            if (mAutoCancelOrder) {
                showCancelingDialog();
                if (pollingController != null) {
                    pollingController.release();
                }
                if (mHardwareController != null) {
                    mHardwareController.release();
                }
            } else {
                showLoading();
            }
            // Any ProductionActivity in the stack is finished as well.
            ActivityStack.INSTANCE.finishByName(ProductionActivity.class.getName());

            // 取消延迟关闭页面的定时器
            TimerManager.getInstance().cancelTimer(TAG_DELAYED_CLOSE_PAGE);
            // Without auto-cancel the page leaves at once: timers are cancelled, this activity is
            // finished, and the home page opens with the same entity.
            if (!mAutoCancelOrder) {
                cancelTimers();
                hideLoading();
                ActivityStack.INSTANCE.finish(this);
                ActivityManager.getInstance().toHomePage(PayActivity.this, mPayEntity);
                return;
            }
            // Auto-cancel pages leave after 6000 ms. Removing the runnable first keeps only one
            // post pending, and the flag turns repeated leave requests into no-ops.
            this.isPendingNavigateAfterCancel = true;
            mMainHandler.removeCallbacks(mNavigateRunnable);
            mMainHandler.postDelayed(mNavigateRunnable, 6000L);
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("startIntentActivity -> ")));
            AppLog.logException(e);
        }
    }

    /**
     * 倒计时到期处理.
     */
    public final void onCountdownFinish() {
        try {
            AppLog.logMessage("倒计时结束 -> isVisible=" + isVisible + ", isPaymentAmountEnough=" + isPaymentAmountEnough
                    + ", orderId=" + mOrderId + ", resultType=" + mResultType);
            // A hidden page ignores the end. CountdownCallback will not fire again until the
            // countdown restarts, which happens on the next onResume.
            if (!isVisible) {
                return;
            }
            // When the amount is already paid, the end is deferred by 30000 ms under
            // TAG_DELAYED_FINISH, which releaseResources2 cancels on teardown.
            if (isPaymentAmountEnough) {
                AppLog.logMessage("倒计时结束 -> 金额已足，延时 30s 后结束订单");
                TimerManager.getInstance().scheduleUntilDone(TAG_DELAYED_FINISH, 30000L, new TaskRouter(this, 10));
                return;
            }
            orderFinish();
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("onFinish -> ")));
            AppLog.logException(e);
        }
    }

    /**
     * 结束订单.
     */
    public final void orderFinish() {
        try {
            AppLog.logMessage("orderFinish -> payWay=" + getPayWayName(mPayEntity.getPayWay()) + ", isCoinMoneyLack="
                    + isCoinMoneyLack + ", resultType=" + mResultType + ", orderId=" + mOrderId);
            // An issued cancel only still needs navigation if none is pending and the page is not
            // finishing; this is also how a coin-shortage page leaves after its cancel result.
            if (mCancelOrderIssued) {
                if (!isPendingNavigateAfterCancel && !isFinishing()) {
                    AppLog.logMessage("orderFinish -> 订单已取消但页面仍在，安排离开 orderId=" + mOrderId);
                    navigateToNextPage();
                } else {
                    AppLog.logMessage("orderFinish -> 订单已取消，忽略重复结束 orderId=" + mOrderId);
                }
                return;
            }
            if (isCanceling) {
                AppLog.logMessage("orderFinish -> 取消已开始，忽略重复结束 orderId=" + mOrderId);
                return;
            }
            boolean autoCancelOrder = this.mAutoCancelOrder;
            // On auto-cancel pages with a coin shortage, the order is cancelled directly, skipping
            // the delayed device cancel.
            if (autoCancelOrder && isCoinMoneyLack) {
                AppLog.logMessage("orderFinish -> 零钱不足-跳转");
                requestCancelOrderThenNavigate("零钱不足-跳转");
                return;
            }
            // Only the default 0 becomes 3, so a coin shortage (4) keeps its result type.
            if (mResultType == 0) {
                mResultType = 3;
            }
            if (autoCancelOrder) {
                showCancelingDialog();
                // waitMdbCancelFlow receives mAutoCancelOrder, which is true in this branch.
                scheduleCancelPaymentThenMaybeCancelOrder("orderFinish", this.mAutoCancelOrder);
                return;
            }
            requestCancelOrderThenNavigate("orderFinish");
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("orderFinish -> ")));
            AppLog.logException(e);
        }
    }

    /**
     * 轮询回调：需要 HTTP 查询支付结果或 WS 断开时调用
     */
    public final PollCallback pollingCallback = new PollCallback();

    /**
     * An inner class, so it reads the current mPresenter and mOrderId of its activity each time it
     * is called.
     */
    public final class PollCallback implements PollingController.PollingCallback {
        public final PayActivity activity = PayActivity.this;

        public final PayActivity getActivity() {
            return PayActivity.this;
        }

        @Override
        public final void onNeedHttpPoll(String orderId) {
            try {
                // Skipped after release; otherwise the reply goes to showPayResultSuccess or
                // showPayResultFail.
                if (mPresenter != null) {
                    mPresenter.loadPayResult(new RequestPayResultBody(orderId));
                }
            } catch (Exception e) {
                AppLog.error(ExceptionFormatter.format(e, new StringBuilder("pollingCallback.onNeedHttpPoll -> ")));
                AppLog.logException(e);
            }
        }

        @Override
        public final void onWsDisconnected() {
            android.support.v4.media.b_2.e(new StringBuilder("pollingCallback.onWsDisconnected -> orderId="), mOrderId);
            // The loading shown after order creation is hidden when the socket drops, just as when
            // it connects.
            hideLoading();
        }
    }

    /**
     * The pay websocket is connected (PollingController): results now come over WS.
     */
    public final void onPayWsConnected() {
        AppLog.logMessage("pollingCallback.onWsConnected -> orderId=" + mOrderId);
        // Hides the loading that the order-creation handlers showed before starting polling.
        hideLoading();
    }

    /**
     * 倒计时回调.
     */
    public final CountdownCallback countdownCallback = new CountdownCallback(this);

    /**
     * 硬件支付控制器回调，转发至 PayActivity。
     */
    public final HardwareCallback hardwareCallback = new HardwareCallback(this);
}
