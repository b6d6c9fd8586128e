package com.auto.dh_pad.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.auto.dh_pad.R;
import com.blankj.utilcode.util.ToastUtils;

import app.callback2.PlaybackControl;
import app.config.AppLanguage;
import app.helpers.AppLog;
import app.helpers.LocaleHelper;
import app.helpers.SharedPrefs;
import app.ui.MultiActionClickListener;
import app.ui.common.SystemUiListener;
import app.view.SimpleLoadingDialog;
import butterknife.Unbinder;
import navigation.ActivityStack;

/**
 * Base of every page. onCreate sets the layout, binds the views, then runs the hooks in the order
 * the pages rely on: setupListeners, releaseResources (despite its name a set-up hook: the pages
 * build their presenters and listeners in it), setupViews.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Kind markers read by the dispatch classes. */
    public static final int DEFAULT_STATE = 0;
    public static final int DEFAULT_CODE = 0;

    /** Immersive sticky full screen with hidden navigation and status bars. */
    public static final int SYSTEM_UI_FLAGS = 5894;

    /** The version shown on the pages' version label. */
    public static final String VERSION_TEXT = "52602211";

    /** True between onResume and onPause. */
    public boolean resumed = false;
    /** True between onStart and onStop. */
    public boolean isVisible = false;

    public SimpleLoadingDialog loadingDialog;
    public CountDownTimer countDownTimer;
    public Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void setupViews();

    public abstract void setupListeners();

    public abstract void releaseResources();

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language applies to every page.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase, LocaleHelper.getSavedLanguage(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.INSTANCE.add(this);
        initWindow();
        setContentView(getLayoutId());
        unbinder = bindViews();
        setupListeners();
        releaseResources();
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        applySystemUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        cancelTimers();
        pauseWork();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        ActivityStack.INSTANCE.remove(this);
        super.onDestroy();
    }

    /**
     * Binds the page's views the way ButterKnife.bind(activity) does: the generated
     * X_ViewBinding(X, View) of the nearest class that has one (BaseActivity_ViewBinding at last).
     */
    private Unbinder bindViews() {
        View source = getWindow().getDecorView();
        for (Class<?> cls = getClass(); cls != null && BaseActivity.class.isAssignableFrom(cls); cls = cls.getSuperclass()) {
            try {
                Class<?> binding = cls.getClassLoader().loadClass(cls.getName() + "_ViewBinding");
                return (Unbinder) binding.getConstructor(cls, View.class).newInstance(this, source);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                // No binding for this class: try its superclass.
            } catch (Exception e) {
                throw new RuntimeException("Unable to bind views for " + cls.getName(), e);
            }
        }
        return null;
    }

    /** Keeps the screen on and the system bars hidden, also after they were shown. */
    public void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiListener(this, 0));
        applySystemUi(this);
    }

    /** The version label and its tap handler. */
    public void initPage() {
        setVersionText();
        setupVersionClick();
    }

    public static void applySystemUi(BaseActivity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAGS);
    }

    public BaseActivity getHostActivity() {
        return this;
    }

    public void setVersionText() {
        View view = findViewById(R.id.tv_version);
        if (view instanceof TextView) {
            ((TextView) view).setText(VERSION_TEXT);
        }
    }

    /**
     * Taps on the version label count for two bursts: more than 6 within 6 s open the
     * exit-password dialog, more than 12 show the device info toast.
     */
    public void setupVersionClick() {
        View view = findViewById(R.id.tv_version);
        if (view != null) {
            final View.OnClickListener exit = new MultiActionClickListener(this, 1);
            final View.OnClickListener info = new app.ui.ActionClickListener(this, 1);
            view.setOnClickListener(v -> {
                exit.onClick(v);
                info.onClick(v);
            });
        }
    }

    public void showLoading() {
        // Some callers run on timer threads (the MDB amount poll reports a card payment from its
        // tick): the dialog is shown on the UI thread.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            runOnUiThread(this::showLoading);
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new SimpleLoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissSafely();
        }
    }

    /** Closes the loading dialog when the page stops working (pause or destroy). */
    public void pauseWork() {
        if (loadingDialog != null) {
            loadingDialog.dismissSafely();
            loadingDialog = null;
        }
    }

    public void showToast(String message) {
        ToastUtils.showShort(message);
    }

    /** Saves the language, applies it and rebuilds the page with it. */
    public void changeLanguage(String language) {
        AppLog.logMessage("changeLanguage -> " + language);
        SharedPrefs.putPref("current_language", language);
        AppLanguage.language = language;
        recreate();
    }

    /** Counts down ms, reporting each second to control.seekTo and the end to control.pause. */
    public void startCountdown(final PlaybackControl control, long ms) {
        cancelTimers();
        countDownTimer = new CountDownTimer(ms, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (control != null) {
                    control.seekTo(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (control != null) {
                    control.pause();
                }
            }
        };
        countDownTimer.start();
    }

    public void startOneMinuteCountdown(PlaybackControl control) {
        startCountdown(control, 60000L);
    }

    public void startShortCountdown(PlaybackControl control) {
        startCountdown(control, 10000L);
    }

    public void cancelTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
