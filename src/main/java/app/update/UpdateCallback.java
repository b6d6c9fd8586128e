package app.update;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import app.event.QueryCodeEvent;
import app.helpers.AppLog;

import a9.c_2;

import xupdate.UpdateManager;

/**
 * Turns the outcome of the update check into the sticky QueryCodeEvent(63488, status) the welcome
 * page waits for: 1 has update, 2 none, 3 error, 5 already ignored, 8 no network (4, 6 and 7 come
 * from the update dialog). The prompt is shown over the host activity while it is alive.
 */
public final class UpdateCallback implements UpdateManager.Callback {
    public final Context context;
    /** Held weakly: the finished check stays reachable from the update dialog. */
    public final WeakReference<Activity> host;

    public UpdateCallback(Context context, Activity host) {
        this.context = context.getApplicationContext();
        this.host = new WeakReference<>(host);
    }

    private void post(int status) {
        AppLog.logMessage("检测更新 -> status ->" + status);
        EventBus.getDefault().postSticky(new QueryCodeEvent(63488, status));
    }

    @Override
    public void onNoNetwork() {
        post(8);
    }

    @Override
    public void onError(int code, String message) {
        AppLog.logMessage("检测更新 -> error ->" + code + ", " + message);
        post(3);
    }

    @Override
    public void onNoUpdate() {
        post(2);
    }

    @Override
    public void onIgnored(c_2 entity) {
        post(5);
    }

    @Override
    public void onUpdate(c_2 entity) {
        post(1);
    }

    @Override
    public Context getPromptContext() {
        Activity activity = host.get();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed() ? activity : null;
    }
}
