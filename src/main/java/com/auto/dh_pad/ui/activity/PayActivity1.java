/*
 * Runs the payment screen for one order: it reads the chosen pay way and price from the intent,
 * asks the server to create the order, then shows a QR code or barcode, drives the POS terminal
 * over serial, or starts the coin machine for cash. Each way then waits for success on two
 * channels at once, a WebSocket keyed by order id and a 3000 ms polling timer, and the shared
 * accepted flag lets whichever sees SUCCESS first act alone. When the countdown ends,
 * onCountdownFinished stops the device and cancels the order, and the cancel callbacks then open
 * the production page. Cash refund results arrive as EventBus events; a short refund cancels with
 * cancelled set, so the short countdown does the navigation instead of the cancel callbacks.
 * setupListeners must fill payEntity and releaseResources must create the presenter before
 * setupViews submits the request.
 */
package com.auto.dh_pad.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.auto.dh_pad.R;
import com.auto.dh_pad.net.ws.WebSocketManager;
import com.auto.dh_pad.ui.base.BaseActivity;
import com.blankj.utilcode.util.ToastUtils;

import app.serial2.TaskRouter;
import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.ImageLoader;
import app.helpers.QrCodeUtils;
import app.helpers.TimerManager;
import app.bean2.AppletQrBean;
import app.bean2.CreateAppletOrderBean;
import app.bean2.PayQrBean;
import app.bean2.RequestPayResultBean;
import app.ui.dispatch.ActionRunner;
import app.coin.CoinDispenser;
import app.coin.PaymentCallback;
import app.view.LottieHelper;
import app.view.ScreenHelper;
import app.core.OrderConfigHolder;
import app.ui.ViewClickListener;
import app.util2.CommonUtils;
import app.payment.presenter.PaymentPresenter;
import app.vending.PayEntity;
import app.event.EvreVexEvent;
import app.logupload.SocketManager;
import app.callback2.PlaybackControl;
import callback.PayWebSocketListener;
import serial.SerialManager;
import protocol.ControlCommand;
import navigation.ActivityManager;
import navigation.ActivityStack;
import app.json.JsonUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.response.BaseResponse;
import contract.PayView;
import payload.AppletQRBody;
import payload.CancelOrderBody;
import payload.OrderDetailBody;
import payload.OrderParamEncrypt;
import payload.OrderParamStrEncrypt;
import payload.PayQRBody;
import payload.POSReportPaymentBody;
import app.config.AppLanguage;

public class PayActivity1 extends BaseActivity implements PayView {

    /**
     * Set once, by whichever of the socket listener or showPayResultSuccess first sees SUCCESS;
     * both check it, so the second report is ignored and "Accept" is sent only once. onResume also
     * reads it to skip restarting polling.
     */
    public boolean accepted = false;
    /**
     * Created in releaseResources and nulled in onDestroy; submitPayRequest and every cancel path
     * call it, so it must exist before setupViews runs.
     */
    public PaymentPresenter paymentPresenter;


    /**
     * Written only by PayStatusListener: 1 after onOpen, 2 after onClosed or onFailure, 0 before
     * the socket reports anything.
     */
    public int platformStatus = 0;
    /**
     * Replaced by each QR or order callback that opens a socket; navigateToProduction and
     * showPayResultSuccess close it through SocketManager.
     */
    public WebSocketManager webSocketManager;

    /**
     * Content encoded into the QR code or barcode shown in mImgPayQR.
     */
    public String payUrl;
    /**
     * Empty until the server returns an id; cleared to "" before the single 5010 retry. onResume
     * restarts polling only when it is non-empty.
     */
    public String orderId;
    /**
     * Read from the intent in setupListeners; may be null, in which case setupViews only shows a
     * toast and submits nothing.
     */
    public PayEntity payEntity;

    /**
     * Code 3 is also set by every request-failure handler and by the exception path in
     * submitPayRequest; onCountdownFinished cancels the order only while it is still 0.
     */
    public int resultType = 0;//结果  0 等待支付， 3服务器未响应， 4退款不足
    public static final int DEFAULT_CODE = 0;
    /**
     * Limits the 5010 retry in showLoadAppletQrFail to one attempt per screen.
     */
    public boolean orderRetried = false;
    /**
     * Set only on the short-refund path; while true, the cancel-order callbacks do not navigate
     * and onCountdownFinished goes straight to the production page.
     */
    public boolean cancelled = false;  // 是否已经取消订单了

    /**
     * Its click listener is attached in releaseResources.
     */
    @BindView(R.id.btn_back_previous_page)
    public Button mBtnBackPreviousPage;

    // Pay QR 或 其他
    @BindView(R.id.img_pay_qr)
    public ImageView mImgPayQR;
    @BindView(R.id.tv_scan_qr_pay)
    public TextView mTvScanQRPay;
    @BindView(R.id.tv_scan_qr_hint)
    public TextView mTvScanQrHint;
    @BindView(R.id.img_pay_cash)
    public ImageView mImgPayCash;
    @BindView(R.id.tv_cash_hint)
    public TextView mTvCashHint;


    @BindView(R.id.rl_qr)
    public RelativeLayout mRlQr;

    @BindView(R.id.linear_tonglian)
    public LinearLayout mLinearTongLian;

    @BindView(R.id.img_pay_coin_lack)
    public ImageView mImgPayCoinLack;

    @BindView(R.id.tv_pay_price)
    public TextView mTvPayPrice;
    @BindView(R.id.lottie_swipe_card_step)
    public LottieAnimationView mLottieSwipeCardStep;
    @BindView(R.id.tv_timer_info)
    public TextView mTvTimerInfo;

    public CoinDispenser coinDispenser;
    /**
     * Recomputed on every coin progress report, so it can fall back to false; the countdown reads
     * it to delay finishing when enough cash is in.
     */
    public boolean cashReachedTarget = false; // 标记是否达标

    /**
     * Passed to startOneMinuteCountdown in onResume and to startShortCountdown on the short-refund
     * path, so both timers end in the same handler.
     */
    public PlaybackControl countdownCallback = new CountdownCallback();

    /**
     * Receives countdown ticks and the end of the countdown from the base screen's timer.
     */
    public final class CountdownCallback implements PlaybackControl {
        public final PayActivity1 activity = PayActivity1.this;

        @Override
        public void seekTo(long totalTimeMs) {
            long msUntilFinished = totalTimeMs;
            int seconds = (int) (msUntilFinished / 1000);//倒计时秒
            if (null != mTvTimerInfo) {
                mTvTimerInfo.setText(seconds + "s");
            }
        }

        @Override
        public void pause() {
            AppLog.logMessage("Pay 倒计时已到 ->" + resumed);
            if (resumed) {//仅在onResume状态下执行
                if (cashReachedTarget) {
                    // Cash already covers the price, so the order is not cancelled; a delayed task
                    // is scheduled under "order_delayed_finish" instead of finishing now.
                    TimerManager.getInstance().scheduleUntilDone("order_delayed_finish", 30L, new ActionRunner(this, 6));
                } else {
                    onCountdownFinished(PayActivity1.this);
                }

            }
        }
    }

    /**
     * 倒计时结束的处理逻辑（静态方法）
     */
    public static void onCountdownFinished(PayActivity1 activity) {
        if (!activity.cancelled) {
            if (activity.payEntity.getPayWay() == 3) {
                activity.stopPayment();

            } else if (activity.payEntity.getPayWay() == 5) {
                AppLog.debug("现金收款，倒计时已到 -> 应收: " + activity.coinDispenser.targetAmount + ", 已收: " + activity.coinDispenser.paidAmount);

                // Only logs the amount already inserted; no refund command is sent here.
                if (activity.coinDispenser.paidAmount > 0) {
                    AppLog.debug("需要退款金额: " + activity.coinDispenser.paidAmount);

                }
                activity.stopPayment();
            }

            // A failure handler may have already set a result and cancelled, so the order is
            // cancelled at most once through this path.
            if (activity.resultType == 0) {
                activity.resultType = 3;
                activity.cancelPayResultPolling();
                activity.paymentPresenter.cancelOrder(new CancelOrderBody(activity.orderId));
            }

        } else {
            activity.navigateToProduction();
        }
    }

    /**
     * Receives coin machine progress for cash payments; amounts are in price × 100 units.
     */
    public CoinDispenser.CoinListener coinListener = new CoinDispenser.CoinListener() {
        @Override
        public void onProgress(int targetAmount, int paidAmount) {
            try {
                // Equal counts as reached, so paying exactly 1250 against a target of 1250 sets
                // the flag.
                if (paidAmount >= targetAmount) {
                    cashReachedTarget = true;
                } else {
                    cashReachedTarget = false;
                }

                if (null != mTvCashHint) {
                    // Integer division drops the fraction: paidAmount 1550 is shown as 15.
                    mTvCashHint.setText(PayActivity1.this.getString(R.string.cash_hint) + "    " + PayActivity1.this.getString(R.string.cash_paid) + paidAmount / 100);
                }

            } catch (Exception e) {
                AppLog.logMessage("onPaymentReality ->" + e.getMessage());
                AppLog.logException(e);
            }
        }

        @Override
        public void onCashComplete(int targetAmount, int paidAmount, String uuid) {
            reportPayment(uuid);
        }
    };

    /**
     * 上报支付结果
     */
    public void reportPayment(String uuid) {
        try {
            OrderParamStrEncrypt encryptBody = new OrderParamStrEncrypt(payEntity.getPayWay(), String.valueOf(payEntity.getPrice()));
            String json = JsonUtils.toJson(encryptBody);
            AppLog.logMessage("上报订单信息:" + json);
            POSReportPaymentBody reportPaymentBody = new POSReportPaymentBody(CommonUtils.currentTimestamp(), orderId, uuid, AppPrefs.encrypt(json));
            // Only 5 picks the cash endpoint, so this also sends POS reports for any way other
            // than 5.
            if (payEntity.getPayWay() == 5) {
                paymentPresenter.reportCashPayment(reportPaymentBody);
            } else {
                paymentPresenter.reportPosPayment(reportPaymentBody);
            }
        } catch (Exception e) {
            AppLog.error("POS-> AmountReport-> " + e.getMessage());
            AppLog.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pay_1024x768;
    }

    @Override
    public void setupViews() {
        if (payEntity != null) {
            // 构建货币符号字符串
            String currency = TextUtils.isEmpty(AppLanguage.currencyName)
                    ? " " + payEntity.getPrice()
                    : AppLanguage.currencyName + " " + payEntity.getPrice();

            // 构建完整文本
            String fullText = String.format(getResources().getString(R.string.pay_price_s), currency);

            // 创建富文本
            SpannableString spannable = new SpannableString(fullText);

            // 找到货币符号的位置
            int currencyIndex = fullText.indexOf(currency);

            // 货币符号使用大字号
            if (ScreenHelper.isLargeScreen()) {
                // Large screens use the 36sp dimension, others 28sp; only the single character at
                // currencyIndex is resized.
                spannable.setSpan(
                        new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_36)),
                        currencyIndex,
                        currencyIndex + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            } else {
                spannable.setSpan(
                        new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_28)),
                        currencyIndex,
                        currencyIndex + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }

            // 金额部分加粗
            spannable.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    currencyIndex + 1,
                    fullText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            // 设置文本到 TextView
            mTvPayPrice.setText(spannable);

            AppLog.logMessage("选择支付方式和商品口味 ->" + payEntity);
            // Sent before the views are switched, so the order request is in flight while the
            // matching QR, POS or cash views are being shown.
            submitPayRequest();

            // Ways 0 and 1 show the same scan text; they differ only in the request
            // submitPayRequest builds.
            if (payEntity.getPayWay() == 0) {//小程序
                mRlQr.setVisibility(View.VISIBLE);
                mTvScanQRPay.setText(getResources().getString(R.string.scan_qr_pay_wechat));
                mTvScanQrHint.setVisibility(View.VISIBLE);

            } else if (payEntity.getPayWay() == 1) {//微信
                mRlQr.setVisibility(View.VISIBLE);
                mTvScanQRPay.setText(getResources().getString(R.string.scan_qr_pay_wechat));
                mTvScanQrHint.setVisibility(View.VISIBLE);

            } else if (payEntity.getPayWay() == 2) {//支付宝
                mRlQr.setVisibility(View.VISIBLE);
                mTvScanQRPay.setText(getResources().getString(R.string.scan_qr_pay_alipay));
                mTvScanQrHint.setVisibility(View.VISIBLE);

            } else if (payEntity.getPayWay() == 3) {//POS
                mTvScanQrHint.setVisibility(View.GONE);
                mLottieSwipeCardStep.setVisibility(View.VISIBLE);
                LottieHelper.play(mLottieSwipeCardStep, "lottie/images/swipe_card_step", "lottie/swipe_card_step.json");

                mTvScanQRPay.setText(getResources().getString(R.string.pay_pos));

            } else if (payEntity.getPayWay() == 4) {//通联
                // Shows the QR area with the hint and a separate layout instead of the scan-pay
                // text.
                mRlQr.setVisibility(View.VISIBLE);
                mTvScanQrHint.setVisibility(View.VISIBLE);
                mTvScanQRPay.setVisibility(View.GONE);
                mLinearTongLian.setVisibility(View.VISIBLE);

            } else if (payEntity.getPayWay() == 5) {//现金
                mImgPayCash.setVisibility(View.VISIBLE);
                mTvCashHint.setVisibility(View.VISIBLE);
                // The price is converted to price × 100 and rounded: 12.5 → 1250. The dispenser is
                // created here but only started in showPayQr after the server confirms the order.
                int price = Math.round(payEntity.getPrice() * 100);
                coinDispenser = new CoinDispenser(price, coinListener);

            } else {//其他支付类型未定义
                // The submit call above has already shown its own unknown-way toast for this case.
                ToastUtils.showLong(getString(R.string.payment_pay_method_unknown));
            }
        } else {
            ToastUtils.showLong(getString(R.string.service_data_fail));
        }

    }

    @Override
    public void setupListeners() {
        // Runs before setupViews needs payEntity; the extra key must match the one used by the
        // screen that opens this page.
        payEntity = (PayEntity) getIntent().getSerializableExtra("intent_pay_entity");
    }

    @Override
    public void releaseResources() {
        // The presenter is created here, so this must run before setupViews calls
        // submitPayRequest.
        paymentPresenter = new PaymentPresenter(this);

        mBtnBackPreviousPage.setOnClickListener(new ViewClickListener(this, 2));
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; needed for onMessage to receive refund events.
        EventBus.getDefault().register(PayActivity1.this);
    }

    /**
     * The cleanup repeats onStop's, then drops the presenter and the coin machine, which onStop
     * keeps for a return to the page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(PayActivity1.this);
        cancelTimers();

        cancelPayResultPolling();
        TimerManager.getInstance().cancelTimer("socket_send_msg_accept");
        if (null != paymentPresenter) {
            paymentPresenter.view = null;
            paymentPresenter = null;
        }
        if (null != coinDispenser) {
            coinDispenser.stopCoinMachine();
            coinDispenser = null;
        }
        AppLog.logMessage("onDestroy()");
    }

    @Subscribe
    public void onMessage(EvreVexEvent event) {
        // Events arriving while the screen is not in front are dropped, not queued.
        if (!resumed) {
            return;
        }
        // Only this message type is handled; target and reality are the change to return and the
        // change actually returned.
        if (event.getMsgType() == 62976) {//现金
            int target = event.getTarget();
            int reality = event.getReality();
            AppLog.logMessage("接收到退币结果-> 应退：" + target + ", 实退：" + reality);
            if (null != coinDispenser) {
                // Counts every coin returned, also on the short path, so the total stays right if
                // several refund events arrive.
                coinDispenser.refundedCount += reality;

            }
            // Returned less change than owed: 200 owed and 150 returned takes this path.
            if (reality < target) {//退币不足，取消订单
                AppLog.logMessage("接收到退币结果-> 退款金额不足，取消订单");
                // The short countdown is started before cancelled is set; when it ends,
                // onCountdownFinished sees cancelled and navigates directly.
                startShortCountdown(countdownCallback);
                stopPayment();
                resultType = 4;
                cancelled = true;
                runOnUiThread(() -> ToastUtils.showLong(getString(R.string.refund_cash_not_enough)));

                cancelPayResultPolling();

                // With cancelled already true, neither cancel callback navigates, which leaves
                // navigation to the short countdown.
                paymentPresenter.cancelOrder(new CancelOrderBody(orderId));
            } else {//退币充足，上报订单支付结果
                AppLog.logMessage("接收到退币结果-> 退币充足，上报订单支付结果");
                // Full change returned: the payment is reported with the event's unique code as
                // uuid.
                coinListener.onCashComplete(target, reality, String.valueOf(event.getOnlyCode()));
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown while paused; onResume starts it again from the beginning.
        cancelTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the countdown, so time spent away from the screen does not count
        // against the customer.
        startOneMinuteCountdown(countdownCallback);
        // Polling resumes only for a live order: one whose id is known, whose result is still 0
        // and which no success has yet accepted.
        if (!accepted && resultType == DEFAULT_CODE && !TextUtils.isEmpty(orderId)) {
            startPayResultPolling();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops timers, polling and the accept timer, stops the coin machine but keeps the object,
        // sends an empty serial command and detaches the POS observer, so no device or timer keeps
        // running while the screen is hidden.
        cancelTimers();
        cancelPayResultPolling();
        TimerManager.getInstance().cancelTimer("socket_send_msg_accept");

        // The dispenser is kept here and only nulled in onDestroy.
        if (null != coinDispenser) {
            coinDispenser.stopCoinMachine();
        }

        SerialManager serialManager = SerialManager.INSTANCE;
        // Written before the observer is removed, so any reply to it is not handled by this
        // screen.
        serialManager.enqueueWrite(CommonUtils.createEmptyCommand());
        serialManager.removeObserver("POSSerialManager-CMD_POS");

        AppLog.logMessage("onStop()");
    }


    @Override
    public void showLoading() {
        super.showLoading();
    }

    /**
     * Registered as the POS serial observer in showPayQr and removed in onStop.
     */
    public PaymentCallback posCallback = new PaymentCallback(PayActivity1.this, 1);

    public PayStatusListener payStatusListener = new PayStatusListener();

    /**
     * Handles the platform socket for the current order: connection state goes into
     * platformStatus, and the first SUCCESS message starts the accept step.
     */
    public final class PayStatusListener implements PayWebSocketListener {
        public final PayActivity1 getActivity() {
            return PayActivity1.this;
        }


        @Override
        public void onOpen() {
            AppLog.logMessage("获取支付结果 平台链接成功");
            // Hides the loading shown when the QR or order callback opened the socket.
            platformStatus = 1;
            hideLoading();
        }

        @Override
        public void onMessage(String message) {
            AppLog.logMessage("获取支付结果 PayStatus -> message->" + message);
            // Any message containing "SUCCESS" counts; later messages are ignored once accepted is
            // true.
            if (!accepted && !TextUtils.isEmpty(message) && message.contains("SUCCESS")) {//message includes 'SUCCESS'
                cancelTimers();
                cancelPayResultPolling();
                accepted = true;

                // The platform is told the result was taken; the timer below then repeats the
                // follow-up step until it is done.
                webSocketManager.send("Accept");

                showLoading();
                // Repeats every 1000 ms under "socket_send_msg_accept"; onStop and onDestroy
                // cancel it by that key.
                TimerManager.getInstance().scheduleUntilDone("socket_send_msg_accept", 1000, new TaskRouter(this, 11));

            }
        }


        @Override
        public void onClosed(int i, String s) {
            platformStatus = 2;
            AppLog.logMessage("获取支付结果 连接关闭");
            hideLoading();
        }

        @Override
        public void onFailure(String message) {
            platformStatus = 2;
            hideLoading();
            AppLog.logMessage("获取支付结果 连接错误" + message);
        }
    }


    @Override
    public void showCreateOrderSuccess(CreateAppletOrderBean mData) {
        AppLog.logMessage("小程序创建订单 ->" + mData);

        if (null != mData && !TextUtils.isEmpty(mData.getData())) {
            AppLog.debug("创建订单成功");
            orderId = mData.getData();
            paymentPresenter.loadAppletQr(new AppletQRBody(orderId));
        }
    }

    /**
     * 请求订单二维码失败
     */
    @Override
    public void showLoadAppletQrFail(int error, String mExMsg) {
        AppLog.logMessage("获取小程序二维码失败->" + error + ":" + mExMsg);
        ToastUtils.showLong(getString(R.string.get_order_qr_code_fail) + "  error -> " + error + ", mExMsg ->" + mExMsg);
        // A 5010 error is retried once with a fresh order; any other error, or a second failure,
        // cancels the order.
        if (!orderRetried) {
            if (5010 == error) {
                orderId = "";
                orderRetried = true;
                submitPayRequest();
                return;
            }
        }

        // Marks the result so onCountdownFinished will not cancel a second time.
        resultType = 3;
        paymentPresenter.cancelOrder(new CancelOrderBody(orderId));
    }

    @Override
    public void showAppletQr(AppletQrBean mData) {
        AppLog.logMessage("获取小程序支付二维码 ->" + mData);
        // On a non-empty URL this draws the QR, opens the socket for the order id and starts
        // polling; an empty response leaves both channels closed.
        if (null != mData && !TextUtils.isEmpty(mData.getData())) {
            AppLog.debug("小程序-> 生成二维码");
            payUrl = mData.getData();
            showLoading();
            // 218 is the bitmap size passed for this pay way; showPosPayQr uses 273.
            Bitmap QRCode = QrCodeUtils.createQrBitmap(payUrl, 218);

            // 加载二维码图片到 ImageView
            ImageLoader.loadImage(PayActivity1.this, mImgPayQR, QRCode);

            // The socket URL is the configured base URL followed by the order id, so the id must
            // be set before this call.
            webSocketManager = SocketManager.getInstance().connect(OrderConfigHolder.getConfig().getBaseUrl() + orderId, payStatusListener);
            webSocketManager.start();
            startPayResultPolling();
        }
    }

    /**
     * POS支付创建订单成功
     */
    @Override
    public void showPayQr(PayQrBean mData) {
        AppLog.logMessage("POS支付创建订单成功 ->" + mData);
        // Handles order creation for POS and cash (ways 3 and 5), which show no QR; only a SUCCESS
        // status with an order id starts the device.
        if (null != mData && null != mData.getData() && mData.getData().getStatus().equals("SUCCESS")) {
            if (!TextUtils.isEmpty(mData.getData().getOrderId())) {
                orderId = mData.getData().getOrderId();

                showLoading();

                // POS gets a money command with the price × 100, rounded, e.g. 12.5 → 1250, then
                // posCallback listens for the terminal's reply.
                if (payEntity.getPayWay() == 3) {
                    SerialManager serialManager = SerialManager.INSTANCE;

                    serialManager.enqueueWrite(CommonUtils.createMoneyCommand(Math.round(payEntity.getPrice() * 100)));

                    // The same key is removed in onStop, which detaches this observer.
                    serialManager.addObserver("POSSerialManager-CMD_POS", posCallback);

                } else if (payEntity.getPayWay() == 5) {
                    // Relies on the dispenser created in setupViews for pay way 5.
                    coinDispenser.startCoinMachine();

                }

                // Both the socket and polling run for POS and cash as for QR payments, so either
                // can report success.
                webSocketManager = SocketManager.getInstance().connect(OrderConfigHolder.getConfig().getBaseUrl() + mData.getData().getOrderId(), payStatusListener);
                webSocketManager.start();

                startPayResultPolling();
            }
        } else {
            ToastUtils.showLong(getString(R.string.pos_create_order_data_fail));
        }
    }


    @Override
    public void showPosPayQr(PayQrBean mData) {
        AppLog.logMessage("创建微信/支付宝订单 ->" + mData);
        if (null != mData && null != mData.getData() && mData.getData().getStatus().equals("SUCCESS")) {
            // Both an order id and a code URL are needed; without them nothing is shown and no
            // channel is opened.
            if (!TextUtils.isEmpty(mData.getData().getOrderId()) && !TextUtils.isEmpty(mData.getData().getCodeUrl())) {
                orderId = mData.getData().getOrderId();
                payUrl = mData.getData().getCodeUrl();//二维码内容

                showLoading();

                // Pay way 4 gets a barcode, the others a QR code; both load without the memory
                // cache, so an image from an earlier order is not reused.
                if (payEntity.getPayWay() == 4) {//通联
                    Bitmap QRCode = QrCodeUtils.createBarcodeBitmap(payUrl);
                    ImageLoader.loadImageSkipMemory(PayActivity1.this, mImgPayQR, QRCode);

                } else {
                    // 默认 = 二维码
                    // 生成且不缓存
                    Bitmap QRCode = QrCodeUtils.createQrBitmap(payUrl, 273);

                    // 加载二维码图片到 ImageView
                    ImageLoader.loadImageSkipMemory(PayActivity1.this, mImgPayQR, QRCode);
                }

                // The socket is keyed by the order id returned in this response.
                webSocketManager = SocketManager.getInstance().connect(OrderConfigHolder.getConfig().getBaseUrl() + mData.getData().getOrderId(), payStatusListener);
                webSocketManager.start();
                startPayResultPolling();
            }
        } else {
            ToastUtils.showLong(getString(R.string.get_order_payment_qr_code_fail));
        }
    }

    @Override
    public void showPayResultSuccess(RequestPayResultBean mData) {
        AppLog.logMessage(" Request-> message->" + mData);
        // Polling response: acts only on the first SUCCESS status not already taken by the socket
        // listener.
        if (!accepted && null != mData && null != mData.getData() && !TextUtils.isEmpty(mData.getData().getStatus()) && mData.getData().getStatus().contains("SUCCESS")) {
            cancelPayResultPolling();
            accepted = true;
            webSocketManager.send("Accept");

            // The socket is closed before leaving, so no later socket message can reach this
            // screen.
            SocketManager.getInstance().closeClient(webSocketManager);
            ActivityManager.getInstance().openPayResult(PayActivity1.this, orderId, payEntity);
            ActivityStack.INSTANCE.finishActivity(PayActivity1.this);
        }
    }

    @Override
    public void showPayResultFail(int error, String mExMsg) {
        AppLog.logMessage("POS: Request-> pay status error ->" + error + ", " + mExMsg);
    }

    @Override
    public void showReportPosPaymentSuccess(BaseResponse mData) {
        AppLog.logMessage("POS: 上报POS机支付信息成功 ->" + mData);
    }

    @Override
    public void showReportPosPaymentFail(int error, String mExMsg) {
        AppLog.logMessage("POS: 上报支付信息失败->" + error + ":" + mExMsg);
    }

    @Override
    public void showReportCashPaymentSuccess(BaseResponse mData) {
        AppLog.logMessage("现金: Request-> message->" + mData);
    }

    @Override
    public void showReportCashPaymentFail(int error, String mExMsg) {
        AppLog.logMessage("现金: Request-> pay status error ->" + error + ", " + mExMsg);
    }

    @Override
    public void showCreateOrderFail(int error, String mExMsg) {
        AppLog.logMessage("创建小程序订单->" + error + ":" + mExMsg);
        ToastUtils.showShort(getString(R.string.create_order_fail_callback_again));
        resultType = 3;
        // Cancelled with whatever orderId holds, which can still be empty when creation failed.
        paymentPresenter.cancelOrder(new CancelOrderBody(orderId));
    }

    @Override
    public void showLoadPosPayQrFail(int error, String mExMsg) {
        AppLog.logMessage(getString(R.string.get_order_payment_qr_code_fail) + "->" + error + ":" + mExMsg);
        ToastUtils.showLong(getString(R.string.get_order_payment_qr_code_fail));

        // Every request failure marks resultType 3 and cancels, and the cancel callbacks then
        // navigate.
        resultType = 3;
        paymentPresenter.cancelOrder(new CancelOrderBody(orderId));
    }

    @Override
    public void showLoadPayQrFail(int error, String mExMsg) {
        AppLog.logMessage(getString(R.string.pos_create_order_fail) + "->" + error + ":" + mExMsg);
        ToastUtils.showLong(getString(R.string.pos_create_order_fail));

        resultType = 3;
        paymentPresenter.cancelOrder(new CancelOrderBody(orderId));
    }

    @Override
    public void showCancelOrderSuccess(BaseResponse mData) {
        // Navigation depends on cancelled, not on success; a failed cancel still leaves the page,
        // except on the short-refund path.
        hideLoading();

        AppLog.logMessage(orderId + "， 取消订单成功" + mData);
        // On the short-refund path the short countdown navigates instead.
        if (!cancelled) {
            navigateToProduction();

        }
    }

    @Override
    public void showCancelOrderFail(int error, String mExMsg) {
        hideLoading();
        AppLog.logMessage(orderId + ", 取消订单 - error->" + error + ", mExMsg->" + mExMsg);
        if (!cancelled) {
            navigateToProduction();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * 跳转至生产页面
     */
    public void navigateToProduction() {
        // Closes the socket, opens the production screen with the same payEntity, moves the stack
        // to it, then finishes this screen. Every exit other than a successful result goes through
        // here.
        AppLog.logMessage("跳转页面 - resultType->" + resultType);
        SocketManager.getInstance().closeClient(webSocketManager);
        ActivityManager.getInstance().startProduction(PayActivity1.this, payEntity);
        // Called on cancel and error paths as well as on countdown expiry, so the production page
        // is opened whatever resultType holds.
        ActivityStack.INSTANCE.navigateTo(ProductionActivity.class.getName());
        ActivityStack.INSTANCE.finishActivity(PayActivity1.this);

    }

    /**
     * 开启 3秒定时获取支付结果
     */
    public void startPayResultPolling() {
        // Cancels any running "GET_PAY_RESULT" timer first, so calling this again from onResume or
        // a QR callback restarts the 3000 ms period rather than adding a second timer under the
        // same key.
        cancelPayResultPolling();
        TimerManager.getInstance().startTimer("GET_PAY_RESULT", 3000, new ActionRunner(this, 5));
    }

    /**
     * 停止定时获取结果
     */
    public void cancelPayResultPolling() {
        TimerManager.getInstance().cancelTimer("GET_PAY_RESULT");
    }

    /**
     * 提交支付请求参数
     */
    public void submitPayRequest() {
        try {
            // Picks one of three requests by pay way: 0 → createOrder, 1, 2, 4 → loadPosPayQr, 3,
            // 5 → loadPayQr. Their responses arrive in showCreateOrderSuccess, showPosPayQr and
            // showPayQr in turn.
            if (payEntity.getPayWay() == 0) {
                OrderDetailBody requestPayAppletBean = new OrderDetailBody();
                requestPayAppletBean.setProductId(payEntity.getEquipmentProductId());
                requestPayAppletBean.setEquipmentNo(payEntity.getEquipmentNum());
                requestPayAppletBean.setEquipmentId(payEntity.getEquipmentId());

                // The amount is price × 100, rounded, e.g. 9.99 → 999; it travels only inside the
                // encrypted dataValue.
                OrderParamEncrypt encryptBody = new OrderParamEncrypt(payEntity.getPayWay(), Math.round(payEntity.getPrice() * 100));
                String json = JsonUtils.toJson(encryptBody);
                AppLog.logMessage("小程序创建订单 -> 支付内容 ->" + JsonUtils.toJson(json));
                requestPayAppletBean.setDataValue(AppPrefs.encrypt(json));
                requestPayAppletBean.setTaste(payEntity.getTaste());
                requestPayAppletBean.setAllianceBusinessId(payEntity.getAllianceId());
                AppLog.logMessage("小程序-> requestPayBean->" + JsonUtils.toJson(requestPayAppletBean));
                paymentPresenter.createOrder(requestPayAppletBean);

            } else if (payEntity.getPayWay() == 1 || payEntity.getPayWay() == 2 || payEntity.getPayWay() == 4) {
                // QR ways share one body; coupon status is reset and the coupon id cleared, so no
                // coupon is applied.
                PayQRBody requestPay = new PayQRBody();
                requestPay.setProductId(payEntity.getEquipmentProductId());
                requestPay.setEquipmentNo(payEntity.getEquipmentNum());
                requestPay.setEquipmentId(payEntity.getEquipmentId());

                OrderParamEncrypt encryptBody = new OrderParamEncrypt(payEntity.getPayWay(), Math.round(payEntity.getPrice() * 100));
                String json = JsonUtils.toJson(encryptBody);
                AppLog.logMessage("支付方式" + getPayTypeName(payEntity.getPayWay()) + "-> 支付内容 ->" + JsonUtils.toJson(json));

                requestPay.setDataValue(AppPrefs.encrypt(json));
                requestPay.resetCouponStatus();
                requestPay.setTaste(payEntity.getTaste());
                requestPay.clearCouponId();
                requestPay.setAllianceBusinessId(payEntity.getAllianceId());


                AppLog.logMessage("支付方式" + getPayTypeName(payEntity.getPayWay()) + "-> requestPayBean->" + JsonUtils.toJson(requestPay));
                // Its result arrives in showPosPayQr, which draws the code.
                paymentPresenter.loadPosPayQr(requestPay);

            } else if (payEntity.getPayWay() == 3 || payEntity.getPayWay() == 5) {
                // Built the same way as the QR body; only the presenter call differs.
                PayQRBody requestPay = new PayQRBody();
                requestPay.setProductId(payEntity.getEquipmentProductId());
                requestPay.setEquipmentNo(payEntity.getEquipmentNum());
                requestPay.setEquipmentId(payEntity.getEquipmentId());

                OrderParamEncrypt encryptBody = new OrderParamEncrypt(payEntity.getPayWay(), Math.round(payEntity.getPrice() * 100));
                String json = JsonUtils.toJson(encryptBody);
                AppLog.logMessage("支付方式POS -> 支付内容 ->" + JsonUtils.toJson(json));

                requestPay.setDataValue(AppPrefs.encrypt(json));
                requestPay.resetCouponStatus();
                requestPay.setTaste(payEntity.getTaste());
                requestPay.clearCouponId();
                requestPay.setAllianceBusinessId(payEntity.getAllianceId());

                AppLog.logMessage("支付方式:" + getPayTypeName(payEntity.getPayWay()) + "-> requestPayBean->" + JsonUtils.toJson(requestPay));
                // Its result arrives in showPayQr, which starts the POS terminal or the coin
                // machine.
                paymentPresenter.loadPayQr(requestPay);

            } else {
                // No request is sent, so no order or timer starts; only the countdown can move the
                // screen on.
                AppLog.logMessage("支付方式" + getPayTypeName(payEntity.getPayWay()));
                ToastUtils.showLong(getString(R.string.payment_pay_method_unknown));

            }
        } catch (Exception e) {
            AppLog.logMessage("下单失败-> " + e.getMessage());
            AppLog.logStackTrace(e.getStackTrace());
            ToastUtils.showShort("下单失败");

            // Any exception while building the request leaves without cancelling, since no order
            // id exists yet.
            resultType = 3;
            navigateToProduction();
            e.printStackTrace();
        }
    }

    /**
     * 根据支付方式代码获取支付方式的名称
     *
     * @param payWay 支付方式的代码
     * @return 支付方式名称
     */
    public String getPayTypeName(int payWay) {
        // Pay way 0 has no branch here, so it returns the unknown-type text with 0 appended.
        if (payWay == 1) {
            return "微信";
        } else if (payWay == 2) {
            return "支付宝";
        } else if (payWay == 3) {
            return "POS";
        } else if (payWay == 4) {
            return "通联支付";
        } else if (payWay == 5) {
            return "现金支付";
        } else {
            return "未知的支付类型：" + payWay;
        }
    }

    /**
     * 取消订单后的数据处理
     */
    public void stopPayment() {
        // Stops the device for ways 3 and 5 only; the QR ways have nothing local to stop.
        if (payEntity.getPayWay() == 3) {
            AppLog.logMessage("POS：执行停止扣款");
            SerialManager serialManager = SerialManager.INSTANCE;
            ControlCommand stopCommand = new ControlCommand();
            // The stop command is given by these two option bytes and queued like any other serial
            // write.
            stopCommand.optionA = (byte) -51;
            stopCommand.optionB = (byte) 7;
            serialManager.enqueueWrite(stopCommand);

        } else if (payEntity.getPayWay() == 5) {
            AppLog.logMessage("现金：执行停止");
            // Stops the machine but keeps the dispenser, so refund events can still add to
            // refundedCount.
            if (null != coinDispenser) {
                coinDispenser.stopCoinMachine();
            }

        }
    }

}
