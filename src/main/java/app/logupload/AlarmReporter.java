/*
 * Queues alarm codes as strings and sends them one at a time from a single background thread that
 * starts when the class is initialized. The worker takes each code off pendingAlarms and passes it
 * to reportAlarm. reportAlarm pairs the code with the stored device token in an AlarmBody and
 * posts it on the RxJava io scheduler. The request observer is built from a ViewHolder wrapping
 * INSTANCE, whose onSuccess and onFail are this class's ResponseView callbacks and decide whether
 * anything goes back on the queue. Producers only need to offer strings to pendingAlarms.
 */
package app.logupload;

import android.text.TextUtils;

import com.auto.dh_pad.net.request.api.Api;

import app.net.ApiClient;
import app.view.ResponseView;

import app.helpers.AppLog;
import app.helpers.AppPrefs;

import app.payment.presenter.ViewHolder;
import app.payment.presenter.ViewResultObserver;

import app.response.BaseResponse;

import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;

import payload.AlarmBody;

public final class AlarmReporter implements ResponseView {
    /**
     * This is assigned before the static block runs, because static initializers run in textual
     * order, so INSTANCE is already non-null when alarmMessenger wraps it.
     */
    public static final AlarmReporter INSTANCE = new AlarmReporter();
    /**
     * This deque is shared by producers and the worker. Strings are offered at the tail and taken
     * from the head, so alarms, re-queued ones included, go out in arrival order.
     */
    public static final LinkedBlockingDeque<String> pendingAlarms = new LinkedBlockingDeque<>();
    public static final String defaultDeviceId = "0000-0000";
    /**
     * Starts as defaultDeviceId. The retry in onSuccess and onFail re-queues this value only once
     * it holds something other than empty or the default.
     */
    public static String deviceId;
    public static final ViewHolder alarmMessenger;
    public static AlarmWorker worker;
    public static Thread workerThread;

    @Override
    public final void onFinish() {
    }

    public static final class AlarmWorker implements Runnable {
        @Override
        public final void run() {
            // Polls instead of blocking on take: it pauses 10 ms after each send and 100 ms when
            // the queue is empty. Any exception, an interrupt included, is logged and the loop
            // keeps going, so this thread never ends on its own.
            while (true) {
                try {
                    if (pendingAlarms.size() > 0) {
                        AlarmReporter alarmReporter = AlarmReporter.INSTANCE;
                        Object take = pendingAlarms.take();
                        alarmReporter.reportAlarm((String) take);
                        Thread.sleep(10);
                    } else {
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    AppLog.logMessage("Alarm-> " + e.getMessage());
                    AppLog.logException(e);
                }
            }
        }
    }

    static {
        deviceId = defaultDeviceId;
        alarmMessenger = new ViewHolder(INSTANCE);
        // This is always null at this point of class initialization, so one worker thread is
        // started per class load.
        if (workerThread == null) {
            worker = new AlarmWorker();
            workerThread = new Thread(worker, "AlarmMessageProcess");
            workerThread.start();
        }
    }

    @Override
    public final void onSuccess(BaseResponse baseResponse) {
        if (baseResponse.getCode() == 200) {
            AppLog.logMessage("故障上报成功->" + baseResponse.getMsg());
            return;
        }
        AppLog.logMessage("故障上报失败 - code->" + baseResponse.getCode() + ", msg->" + baseResponse.getMsg());

        // A non-200 code re-queues deviceId, not the failed alarm code. While deviceId still holds
        // the default, nothing is retried.
        if ((!TextUtils.isEmpty(deviceId)) && !Objects.equals(deviceId, defaultDeviceId)) {
            AppLog.logMessage("故障上报失败 - code-> 1 重新把故障添加到队列中:" + deviceId);
            pendingAlarms.offer(deviceId);
        }
    }

    @Override
    public final void onFail(int i, String str) {
        AppLog.logMessage("故障上报 Error--> error:" + i + ", msg:" + str);

        // Uses the same re-queue rule as a non-200 response.
        if ((!TextUtils.isEmpty(deviceId)) && !Objects.equals(deviceId, defaultDeviceId)) {
            AppLog.logMessage("故障上报失败 - code-> 2  重新把故障添加到队列中:" + deviceId);
            pendingAlarms.offer(deviceId);
        }
    }

    public final void reportAlarm(String equipmentId) {
        String token = AppPrefs.getDeviceToken();
        // Without a device token the alarm is dropped, not re-queued. The log line goes through
        // UploadThrottle under one fixed key, so repeated drops do not flood the log.
        if (TextUtils.isEmpty(token)) {
            UploadThrottle throttle = UploadThrottle.instance;
            if (throttle.tryAcquire("deviceTokenEmpty", 1800L)) {
                AppLog.logMessage("设备Id为空,暂不上报");
            }
            return;
        }

        AlarmBody post = new AlarmBody();

        post.setFacilityId(token);
        post.setBreakdownCode(equipmentId);

        ViewHolder messenger = AlarmReporter.alarmMessenger;
        ResponseView view = messenger.view;
        // The view's onFinish runs before the request is sent, not after it completes.
        view.onFinish();
        // subscribeOn moves the network call to the io scheduler, so this method returns at once.
        // The worker may then start the next alarm before this one has answered.
        ApiClient.Holder.INSTANCE.api
                .onReportAlarm(post)
                .subscribeOn(Schedulers.io())
                .subscribe(new ViewResultObserver(messenger));
    }
}
