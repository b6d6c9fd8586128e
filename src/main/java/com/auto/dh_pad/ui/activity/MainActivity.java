/*
 * Home screen that keeps the device registered and shows an advertisement banner after inactivity.
 * onResume checks the stored serial and secret. Without both, it switches to registration. With a
 * closed serial link and self-check enabled, it opens the device-error screen. Otherwise it starts
 * the advertisement timer and registers through the API, and MainLoginObserver receives the result
 * on the main thread. A three-minute timer named Main_Advertisement reloads advertisements and
 * shows the banner when it fires; spaced touches and banner clicks restart it, and onPause cancels
 * it.
 */
package com.auto.dh_pad.ui.activity;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.auto.dh_pad.R;
import com.auto.dh_pad.net.request.api.Api;
import com.auto.dh_pad.ui.base.BaseActivity;
import com.stx.xhb.xbanner.XBanner;

import app.constants.ZeroConstants;

import app.core.OrderConfigHolder;

import app.payment.presenter.MainLoginObserver;
import app.payment.presenter.MainPresenter;

import app.production.SerialManager;

import app.protocol.CommandCodes;
import app.protocol.CommandFrame;
import app.protocol.CommandParam;

import app.ui.ActivityLongClickListener;

import adapter.BannerAdapter;

import navigation.ActivityManager;
import navigation.ActivityStack;

import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.TimerManager;

import app.view.MainView;

import payload.RegisterBody;

import app.net.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements MainView, View.OnClickListener {

    /**
     * Created in releaseResources and nulled in onDestroy. setupViews and onResume dereference it
     * without checking, while the timer callback checks it for null.
     */
    public MainPresenter presenter;

    public ArrayList bannerList = new ArrayList();
    public static final int STATE_NONE = 0;
    public long lastClickTime = 0;

    @BindView(R.id.xbanner)
    public XBanner mXBanner;

    @BindView(R.id.btn_start_food)
    public Button mBtnStartFood;

    public BannerAdapter bannerAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_main_1024x768;
    }

    @Override
    public final void releaseResources() {
        presenter = new MainPresenter(this);
    }

    @Override
    public final void setupViews() {
        // showBanner uses bannerAdapter, which setupListeners creates, so that adapter must
        // already exist here.
        showBanner();
        presenter.loadAdvertisement();
    }

    @Override
    public final void setupListeners() {
        findViewById(R.id.btn_1).setOnClickListener(view -> {
            SerialManager serialManager = SerialManager.getInstance();
            CommandFrame frame = new CommandFrame();
            frame.commandName = "物料";
            frame.active = true;
            frame.address = new CommandParam("单元地址", "6A", 1);
            ArrayList errorCodes = CommandCodes.errorCodes;
            String functionCode = "4D00";
            TextUtils.isEmpty(functionCode);
            String name = "null";
            frame.functionCode = new CommandParam(name, functionCode, 2);
            frame.paramCount = new CommandParam("参数个数", "05", 1);
            // The byte length must match the parameters added below: five two-byte values give 5 ×
            // 2 = 10, written as hex 0A, with 05 as the count.
            frame.paramLen = new CommandParam("参数字节长度", "0A", 1);
            ArrayList<CommandParam> params = new ArrayList<>();
            // functionCode holds the literal 4D00, so this branch runs and the first parameter is
            // 4D01, named by CommandCodes.getMaterialRemain.
            if (!TextUtils.isEmpty(functionCode)) {
                name = CommandCodes.getMaterialRemain("4D01");
                params.add(new CommandParam(name, "4D01", 2));
            } else {
                params.add(new CommandParam("参数1", "0000", 2));
            }
            params.add(new CommandParam("参数2", "0000", 2));
            params.add(new CommandParam("参数3", "0000", 2));
            params.add(new CommandParam("参数4", "0000", 2));
            params.add(new CommandParam("参数5", "0000", 2));
            frame.params = params;
            serialManager.sendCommand(frame);
        });

        bannerAdapter = new BannerAdapter(bannerList);
        // Clicking a banner item hides the banner and restarts the three-minute countdown.
        mXBanner.setOnItemClickListener(new XBanner.b_2() {
            @Override
            public final void b() {
                mXBanner.setVisibility(View.GONE);
                scheduleAd();
            }
        });

        mBtnStartFood.setOnClickListener(this);
        mBtnStartFood.setOnLongClickListener(new ActivityLongClickListener(this, 0));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_start_food) {
            AppLog.logMessage("startCategoryActivity-> btn_start_food");
            ActivityManager.getInstance().startCategoryActivity(this);
        }
    }


    public final void onRegisterFailed() {
        hideLoading();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Clearing the presenter's view and this field keeps late callbacks from reaching a
            // destroyed activity; the pending timer callback checks presenter for null.
            presenter.view = null;
            presenter = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cancelling here keeps advertisements from appearing while another screen is in front;
        // onResume may schedule the timer again.
        TimerManager.getInstance().cancelTimer("Main_Advertisement");
        mXBanner.setVisibility(View.GONE);
    }

    public final void onReload() {
        showLoading();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        mXBanner.setVisibility(View.GONE);
        String mSn = AppPrefs.getDeviceSn();
        String mSecret = AppPrefs.getDeviceSecret();
        // Both credentials are required; if either is empty, the screen hands over to registration
        // and finishes itself.
        if (!TextUtils.isEmpty(mSn) && !TextUtils.isEmpty(mSecret)) {
            boolean mConnectState = SerialManager.getInstance().serialOpened;
            // The error screen opens only when the serial port is not open and the stored config
            // asks for a device self-check.
            if (!mConnectState && ZeroConstants.ZERO == 0 &&
                    OrderConfigHolder.INSTANCE.getConfig().isDeviceSelfCheck()) {
                ActivityManager.getInstance().startDeviceErrorActivity(this);
            } else {
                scheduleAd();
                RegisterBody body = new RegisterBody(mSn, mSecret);
                // The loading indicator is shown through the presenter's view, which must be a
                // MainActivity for this cast to succeed.
                MainView view = presenter.view;
                ((MainActivity) view).showLoading();
                // The register request runs on the io scheduler, and its result is delivered on
                // the main thread to a MainLoginObserver built on the presenter.
                ApiClient.Holder.INSTANCE.api.onRegisterDevice(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MainLoginObserver(presenter));
            }
        } else {
            ActivityManager.getInstance().startRegisterActivity(this);
            ActivityStack.ActivityFlow.finishActivity(this);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A touch at least 2000 ms after the last accepted one restarts the timer. For touches at
        // 10000, 11500 and 12100 ms, the first restarts it, the second does not, and the third
        // (2100 ms after 10000) does, because lastClickTime moves only on accepted touches.
        if (!isFastTouch()) {
            scheduleAd();
        }
        return super.onTouchEvent(event);
    }

    // True when the previous touch was less than two seconds ago
    private synchronized boolean isFastTouch() {
        long clickTime = SystemClock.uptimeMillis();
        if (clickTime - lastClickTime < 2000) {
            return true;
        } else {
            lastClickTime = clickTime;
            return false;
        }
    }

    public final void onErrorCode(int code, String message) {
        // Code 5006 sends the device back to registration and clears the stored serial and secret;
        // other codes are ignored here.
        if (code == 5006) {
            ActivityManager.getInstance().startRegisterActivity(this);
            ActivityStack.ActivityFlow.finishActivity(this);
            AppPrefs.clearDeviceSn();
            AppPrefs.clearDeviceSecret();
        }
    }

    /**
     * Cancelling first keeps only one Main_Advertisement timer pending; 180000 ms is three minutes
     * before advertisements reload and the banner shows.
     */
    public final void scheduleAd() {
        TimerManager.getInstance().cancelTimer("Main_Advertisement");
        TimerManager.getInstance().scheduleUntilDone("Main_Advertisement", 180000L, new TimerManager.TimerCallback() {
            @Override
            public final void onFinish() {
                if (presenter != null) {
                    presenter.loadAdvertisement();
                    mXBanner.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void showBanner() {
        // Autoplay is on only with two or more items; an empty or single-item list stays still.
        if (bannerList.size() > 1) {
            mXBanner.setAutoPlayAble(true);
        } else {
            mXBanner.setAutoPlayAble(false);
        }
        bannerAdapter.setData(bannerList);
        mXBanner.j(bannerList, bannerAdapter);
    }
}
