package androidx.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.d1_2;

import com.auto.dh_pad.ui.activity.MaintainActivity;
import com.auto.dh_pad.ui.activity.MyCustomProgressBarActivity;
import com.auto.dh_pad.ui.activity.PayActivity;
import com.auto.dh_pad.ui.widget.LiveLikeColorfulViewV3;
import com.blankj.utilcode.util.NetworkUtils;

import app.serial2.SerialDevice;
import app.util.TaskExecutor;
import app.helpers.AppLog;
import app.link.SerialCallback;
import app.view.LoadingDialog;
import app.view.ProgressAnimatorListener;

import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Same pattern as g_2: selector g chooses the branch, and h must match that branch's cast.
 */
public final class k_2 implements Runnable {
    public final int g;
    public final Object h;

    @Override
    public final void run() {
        int i;
        switch (this.g) {
            case 0:
                ((OnBackPressedDispatcher) this.h).onBackPressed();
                return;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // Kinds 1-5 are library tasks (app locales, toolbar, activity recreate, emoji
                // font loading) that no app code creates; their types are not on the class path,
                // so the bodies below are kept disabled.
                return;
            /*
                Context context = (Context) this.h;
                LocaleUtils.Config config = AppPreferences.localeConfig;
                // The component's enabled state marks that this sync has already run. Enabling it
                // at the end (state 1, flag 1 = DONT_KILL_APP) makes the block run once.
                ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                if (context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                    AppPreferences.context = context;
                    LocaleCodeMapper appLocales;
                    if (VersionCheck.isSupported()) {
                        Object localeManager = AppPreferences.getLocaleManager();
                        if (localeManager != null) {
                            LocaleList localeList = AppPreferences.Api33.getApplicationLocales(localeManager);
                            appLocales = new LocaleCodeMapper(new LocaleListWrapper(localeList));
                        } else {
                            appLocales = LocaleCodeMapper.EMPTY;
                        }
                    } else {
                        appLocales = AppPreferences.localeListCompat;
                        if (appLocales == null) {
                            appLocales = LocaleCodeMapper.EMPTY;
                        }
                    }
                    // The stored tag is applied only when no app locales are set, so an existing
                    // setting is kept.
                    if (appLocales.isEmpty()) {
                        AppPreferences.setAppLocales(LocaleCodeMapper.forTag(LocaleUtils.readStoredTag(context)));
                    }
                    context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                }
                // Set whether or not the one-time block ran.
                AppPreferences.localeInitialized = true;
                return;
            case 2:
                ((Toolbar) this.h).p();
                return;
            case 3:
                ((e1_2) this.h).a();
                return;
            case 4:
                Activity activity = (Activity) this.h;
                int requestCode = PermissionRequester.requestCode;
                if (!activity.isFinishing()) {
                    Class<?> activityThreadClass = RecreateHelper.activityThreadClass;
                    // From API 28 a plain recreate is enough.
                    if (Build.VERSION.SDK_INT >= 28) {
                        activity.recreate();
                    } else {
                        // Before API 28 the activity is relaunched through the reflected members when they are available
                        boolean z = false;
                        if ((!RecreateHelper.isSupported() || RecreateHelper.relaunchMethod != null)
                                && (RecreateHelper.fallbackField != null || RecreateHelper.clientField != null)) {
                            try {
                                Object obj = RecreateHelper.tokenField.get(activity);
                                // Both token and instance must be non-null; otherwise z stays
                                // false and plain recreate runs.
                                if (obj != null) {
                                    Object obj2 = RecreateHelper.instanceField.get(activity);
                                    if (obj2 != null) {
                                        Application application = activity.getApplication();
                                        RecreateHelper.LifecycleCallbacks lifecycleCallbacks = new RecreateHelper.LifecycleCallbacks(activity);
                                        // Callbacks are registered before the relaunch so they see
                                        // the relaunched activity.
                                        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                                        Handler handler = RecreateHelper.handler;
                                        handler.post(new PostTask(lifecycleCallbacks, obj));
                                        try {
                                            if (RecreateHelper.isSupported()) {
                                                // The argument list must match the reflected method.
                                                // A mismatch throws, is caught below, and falls back
                                                // to recreate.
                                                RecreateHelper.relaunchMethod.invoke(obj2, new Object[]{obj, null, null, Integer.valueOf(0), Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE});
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // Posted in finally, so the cleanup is queued even
                                            // when invoke throws.
                                            handler.post(new CleanupTask(application, lifecycleCallbacks));
                                        }
                                        // Reached only if invoke or recreate returned normally.
                                        z = true;
                                    }
                                }
                            } catch (Throwable unused) {
                            }
                        }
                        if (!z) {
                            activity.recreate();
                        }
                    }
                }
                return;
            case 5:
                androidx.emoji2.text.k_2.b_2 loader = (androidx.emoji2.text.k_2.b_2) this.h;
                Object lock = loader.d;
                synchronized (lock) {
                    // Nothing is loaded once loader.h is null under the lock.
                    if (loader.h == null) {
                        return;
                    }
                }
                try {
                    FontResult fontResult = loader.d();
                    i = fontResult.resultCode;
                    if (i == 2) {
                        synchronized (lock) {
                        }
                    }
                    // Any non-zero code fails through the catch below, which reports it to the
                    // callback.
                    if (i != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + i + ")");
                    }
                    n_2 repo;
                    try {
                        int traceTag = TraceHelper.tag;
                        TraceHelper.Section.begin("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        androidx.emoji2.text.k_2.a_2 fontHelper = loader.c;
                        Context context2 = loader.a;
                        Objects.requireNonNull(fontHelper);
                        FontResult[] fontResults = new FontResult[]{fontResult};
                        TypefaceBuilder typefaceBuilder = TypefaceBuilder.INSTANCE;
                        Typeface typeface = typefaceBuilder.build(context2, fontResults, 0);
                        ByteBuffer buffer = BufferLoader.loadBuffer(loader.a, fontResult.uri);
                        // A missing buffer or typeface counts as a failure.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            TraceHelper.Section.begin("EmojiCompat.MetadataRepo.create");
                            repo = new n_2(typeface, androidx.emoji2.text.m_2.a(buffer));
                        } finally {
                            TraceHelper.Section.end();
                        }
                    } finally {
                        TraceHelper.Section.end();
                    }
                    // The callback is re-read under the lock because loading ran outside it.
                    synchronized (lock) {
                        androidx.emoji2.text.e_2.h_2 callback = loader.h;
                        if (callback != null) {
                            callback.b(repo);
                        }
                    }
                    // b() runs on both the success and the failure path.
                    loader.b();
                } catch (Throwable th2) {
                    synchronized (lock) {
                        androidx.emoji2.text.e_2.h_2 callback = loader.h;
                        if (callback != null) {
                            callback.a(th2);
                        }
                    }
                    loader.b();
                }
                return;
            */
            case 6:
                SerialDevice serialDevice = (SerialDevice) this.h;
                serialDevice.sleepRandom();
                TaskExecutor.Holder.INSTANCE.execute(new d1_2(serialDevice, 1));
                return;
            case 7:
                ((SerialCallback) this.h).onOpened();
                return;
            case 8:
                MaintainActivity maintainActivity = (MaintainActivity) this.h;
                int maintainCode = MaintainActivity.DEFAULT_CODE;
                // True only when both network checks pass.
                maintainActivity.isPaused = NetworkUtils.isConnected() && NetworkUtils.isAvailable();
                return;
            case 9:
                MyCustomProgressBarActivity myCustomProgressBarActivity = (MyCustomProgressBarActivity) this.h;
                int progressCode = MyCustomProgressBarActivity.DEFAULT_CODE;
                LiveLikeColorfulViewV3 liveLikeColorfulViewV3 = myCustomProgressBarActivity.colorfulView;
                if (liveLikeColorfulViewV3 != null) {
                    ValueAnimator runningAnimator = liveLikeColorfulViewV3.animator;
                    // A new animator is built only when none is running, so repeated posts do not
                    // replace a running one.
                    if (runningAnimator == null || !runningAnimator.isRunning()) {
                        int measuredWidth = liveLikeColorfulViewV3.getMeasuredWidth();
                        liveLikeColorfulViewV3.animator = ValueAnimator.ofInt(new int[]{0, measuredWidth});
                        // Integer division: width 1000 gives 4 * 1000 = 4000 ms, width 600 gives 2
                        // * 1000 = 2000 ms, and any width under 250 gives 0 ms.
                        long duration = measuredWidth / 250L * 1000;
                        ValueAnimator valueAnimator = liveLikeColorfulViewV3.animator;
                        if (valueAnimator != null) {
                            valueAnimator.setDuration(duration);
                        }
                        AppLog.debug("live colorful view v3 -> distance = " + measuredWidth + ", time = " + duration + ", speed = 250");
                        valueAnimator = liveLikeColorfulViewV3.animator;
                        if (valueAnimator != null) {
                            // -1 is ValueAnimator.INFINITE.
                            valueAnimator.setRepeatCount(-1);
                        }
                        valueAnimator = liveLikeColorfulViewV3.animator;
                        if (valueAnimator != null) {
                            valueAnimator.addUpdateListener(new ProgressAnimatorListener(liveLikeColorfulViewV3, 0));
                        }
                        valueAnimator = liveLikeColorfulViewV3.animator;
                        if (valueAnimator != null) {
                            valueAnimator.setInterpolator(new LinearInterpolator());
                            valueAnimator.start();
                        }
                    }
                }
                return;
            default:
                PayActivity payActivity = (PayActivity) this.h;
                LoadingDialog loadingDialog = payActivity.mActivityResource;
                if (loadingDialog != null) {
                    loadingDialog.dismissSafely();
                }
                // Cleared so a later run finds null and skips dismissal.
                payActivity.mActivityResource = null;
                return;
        }
    }

    public k_2(Object obj, int i) {
        this.g = i;
        this.h = obj;
    }
}
