package androidx.activity;

import android.content.Context;

import androidx.appcompat.widget.Toolbar;

import com.auto.dh_pad.ui.activity.PayActivity;
import com.auto.dh_pad.ui.activity.PayActivity1;
import com.auto.dh_pad.ui.activity.ProductionResultActivity;
import com.auto.dh_pad.ui.activity.WelcomeActivity;

import app.connect.ConnectionListener;
import app.helpers.AppLog;
import navigation.ActivityManager;
import navigation.ActivityStack;
import app.core.StatusReporter;
import app.serial6.SerialReaderTask;
import app.link.SerialCallback;
import device.platform.ExceptionFormatter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One Runnable type for several call sites: the selector g picks the branch, and h must be of the
 * type that branch casts to, or run throws ClassCastException.
 */
public final class g_2 implements Runnable {
    public final int g;
    public final Object h;

    @Override
    public final void run() {
        switch (this.g) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Kinds 0-4 are library tasks (dialog back press, locale sync, toolbar, emoji font,
                // Lottie result) that no app code creates; their types are not on the class path,
                // so the bodies below are kept disabled.
                return;
            /*
                ComponentDialog.b((ComponentDialog) this.h);
                return;
            case 1:
                AppPreferences.syncLocales((Context) this.h);
                return;
            case 2:
                ((Toolbar) this.h).c();
                return;
            case 3:
                ((androidx.emoji2.text.k_2.b_2) this.h).c();
                return;
            case 4:
                ResultHolder resultHolder = (ResultHolder) this.h;
                ResultValue result = resultHolder.result;
                // A holder with no result yet notifies nobody.
                if (result == null) {
                    return;
                }
                Object obj = result.value;
                // A non-null value wins; the error is delivered only when value is null.
                if (obj != null) {
                    synchronized (resultHolder) {
                        // Listeners are copied first, so a listener that adds or removes listeners
                        // inside onResult cannot disturb this iteration.
                        Iterator it = new ArrayList(resultHolder.successListeners).iterator();
                        while (it.hasNext()) {
                            ((ResultListener) it.next()).onResult(obj);
                        }
                    }
                    return;
                }
                Throwable th = result.error;
                synchronized (resultHolder) {
                    ArrayList arrayList = new ArrayList(resultHolder.failureListeners);
                    // With no failure listeners the error is logged rather than lost silently.
                    if (arrayList.isEmpty()) {
                        Logger.warning("Lottie encountered an error but no failure listener was added:", th);
                        return;
                    } else {
                        Iterator it2 = arrayList.iterator();
                        while (it2.hasNext()) {
                            ((ResultListener) it2.next()).onResult(th);
                        }
                        return;
                    }
                }
            */
            case 5:
                SerialReaderTask serialReaderTask = (SerialReaderTask) this.h;
                // Keeps reading until running is set true or the thread is interrupted, pausing 30
                // ms between reads.
                while (!serialReaderTask.running && !Thread.currentThread().isInterrupted()) {
                    try {
                        serialReaderTask.readPacket();
                        Thread.sleep(30L);
                    } catch (InterruptedException e) {
                        AppLog.logMessage(serialReaderTask.name + " 线程被中断 " + e.getMessage());
                        AppLog.logException(e);
                        e.printStackTrace();
                        // Setting running stops any further looping. Disconnection is announced,
                        // and the interrupt flag is restored because catching InterruptedException
                        // clears it.
                        serialReaderTask.running = true;
                        ((ConnectionListener) serialReaderTask.mIActionDispatch).dispatchAction("action_disconnection", null);
                        Thread.currentThread().interrupt();
                        return;
                    } catch (Exception e2) {
                        AppLog.logMessage(serialReaderTask.name + " 整包数据异常 " + e2.getMessage());
                        AppLog.logException(e2);
                        e2.printStackTrace();
                    }
                }
                return;
            case 6:
                SerialReaderTask serialReaderTask2 = (SerialReaderTask) this.h;
                // This loop checks only running. An interrupt is seen only while sleeping, and it
                // then ends run through rethrow.
                while (!serialReaderTask2.running) {
                    try {
                        serialReaderTask2.readPacket();
                    } catch (Exception e3) {
                        AppLog.logMessage(serialReaderTask2.name + " 整包数据异常");
                        AppLog.logStackTrace(e3.getStackTrace());
                        e3.printStackTrace();
                    }
                    try {
                        Thread.sleep(30L);
                    } catch (InterruptedException interrupted) {
                        // run cannot declare InterruptedException, so rethrow lets it escape
                        // unchecked and unwrapped.
                        throw rethrow(interrupted);
                    }
                }
                return;
            case 7:
                ((SerialCallback) this.h).onConnectFailed();
                return;
            case 8:
                PayActivity payActivity = (PayActivity) this.h;
                // Cleared before the work below, so it is reset even if closing the page throws.
                payActivity.isPendingNavigateAfterCancel = false;
                try {
                    AppLog.logMessage("延迟关闭页面 -> orderId=" + payActivity.mOrderId);
                    payActivity.hideCancelingDialog();
                    // Navigation is skipped once the activity is finishing or destroyed.
                    if (!payActivity.isFinishing() && !payActivity.isDestroyed()) {
                        ActivityStack.ActivityFlow.finishActivity(payActivity);
                        ActivityManager.getInstance().startNext(payActivity, payActivity.mPayEntity);
                        return;
                    }
                    return;
                } catch (Exception e4) {
                    AppLog.error(ExceptionFormatter.appendMessage(e4, android.support.v4.media.b_2.d("延迟关闭页面 -> ")));
                    AppLog.logException(e4);
                    return;
                }
            case 9:
                PayActivity1 payActivity1 = (PayActivity1) this.h;
                // 8 is View.GONE and 0 is View.VISIBLE.
                payActivity1.mImgPayCash.setVisibility(8);
                payActivity1.mTvCashHint.setVisibility(0);
                payActivity1.mImgPayCoinLack.setVisibility(0);
                payActivity1.mTvCashHint.setText(payActivity1.getString(com.auto.dh_pad.R.string.small_change_lack));
                StatusReporter statusReporter = StatusReporter.INSTANCE;
                StatusReporter.reporter.play(5, 1);
                return;
            case 10:
                ProductionResultActivity productionResultActivity = (ProductionResultActivity) this.h;
                int i = ProductionResultActivity.DEFAULT_VALUE;
                AppLog.logMessage("startCategoryActivity-> Pro-Result, onMessage");
                productionResultActivity.navigateToNext();
                return;
            default:
                WelcomeActivity welcomeActivity = (WelcomeActivity) this.h;
                int i2 = WelcomeActivity.DEFAULT_VALUE;
                AppLog.logMessage("开屏定时器到时，尝试跳转");
                welcomeActivity.splashWaiting = false;
                welcomeActivity.tryEnterNext("开屏定时器");
                return;
        }
    }

    /**
     * Argument order is payload first, then selector.
     */
    public g_2(Object obj, int i) {
        this.g = i;
        this.h = obj;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the throwable is thrown as is. The return type only lets callers
        // write throw rethrow(...).
        throw (T) thrown;
    }
}
