/*
 * Routes one callback object to several listener interfaces, and the int kind picks which branch
 * of onFinish runs and what type target is cast to. The onFinish timer ticks retry or time out
 * production orders on two channels, send a built command, start an MDB serial link with a
 * watchdog, count down a QR dialog, or finish a paid order. parse and onProgress ignore kind and
 * pass straight through to target, and onSelect updates a picker's sub-selection. If kind does not
 * match the real type of target, the cast throws ClassCastException.
 */
package app.serial2;

import android.text.TextUtils;

import com.auto.dh_pad.ui.activity.CategoryActivity;
import com.auto.dh_pad.ui.activity.PayActivity;

import adapter.OptionAdapter;
import app.callback2.ResultCallback;
import app.config.ConfigEntity;
import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.logupload.SocketManager;
import app.mdb.serial.MdbSerialManager;
import app.mdb.serial.PollTask;
import app.payment.PollingController;
import app.production.SerialManager;
import app.production.ProductionReporter;
import app.protocol.CommandParam;
import app.util2.CommonUtils;
import app.view.PayWayPicker;

import command.CommandFactory;

import navigation.ActivityManager;
import navigation.ActivityStack;

import protocol.params.PayReplyPara;

import app.progress.ProgressRequestBody;

import device.platform.ExceptionFormatter;

public final class ActionRouter implements SerialBase.ResponseParser, TimerManager.TimerCallback, ProgressRequestBody.ProgressListener, OptionAdapter.SelectListener {
    /**
     * Set once in the constructor. onFinish handles kinds 1, 2, 3 and 5 directly, and any other
     * value falls into the payment-success default branch.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void onProgress(long current, long total) {
        ((PayUploadCallback) this.target).onProgress(current, total);
    }

    /**
     * The bytes are never read: the reply object held in target is returned as is.
     */
    @Override
    public final Object parse(byte[] data) {
        return (PayReplyPara) this.target;
    }

    @Override
    public final void onFinish() {
        switch (this.kind) {
            case 1: {
                ProductionReporter productionReporter = (ProductionReporter) this.target;
                // Uptime is read once, so both channels measure elapsed seconds against the same
                // moment.
                long uptimeSeconds = CommonUtils.uptimeSeconds();
                // first channel: retry or fail the pending production order
                if (!TextUtils.isEmpty(productionReporter.monitorMap.get("AAF1")) && !TextUtils.isEmpty(productionReporter.orderIdOne)) {
                    long startedAtOne = productionReporter.startedAtOne;
                    // A value of -1 means no start time is recorded, so no retry or timeout is
                    // attempted.
                    if (startedAtOne != -1L) {
                        long elapsedOne = uptimeSeconds - startedAtOne;
                        retryOne:
                        if (elapsedOne > 5L) {
                            if (elapsedOne > 30L) {
                                AppLog.logMessage(android.support.v4.media.b_2.d("制作超时失败 orderId1->")
                                        .append(productionReporter.orderIdOne).toString());
                                // Passing null as the result reports the timeout for channel AAF1.
                                productionReporter.uploadResult("AAF1", null);
                            } else {
                                android.support.v4.media.b_2.e(android.support.v4.media.b_2.d("尝试获取制作状态 orderId1->"),
                                        productionReporter.orderIdOne);
                                // While uploading is true the stored command is not resent, and
                                // only the status query below goes out.
                                if (!productionReporter.uploading) {
                                    ResultCallback resultCallback = productionReporter.monitorOne;
                                    if (resultCallback != null && resultCallback.getSource() != null) {
                                        AppLog.logMessage(android.support.v4.media.b_2.d("重试发送制作指令 orderId1->")
                                                .append(productionReporter.orderIdOne).toString());
                                        SerialManager.getInstance().sendCommand(productionReporter.monitorOne.getSource());
                                        // Breaking here skips only the status query for this
                                        // channel.
                                        break retryOne;
                                    }
                                    AppLog.logMessage(android.support.v4.media.b_2.d("重试指令为空 mProcessInterface1->")
                                            .append(productionReporter.monitorOne).toString());
                                }
                                // The status query for AAF1 is sent when no stored source command
                                // exists or an upload is in progress.
                                SerialManager.getInstance().sendCommand(CommandFactory.build("AAF1"));
                            }
                        }
                    }
                }
                // second channel: same handling
                if (!TextUtils.isEmpty(productionReporter.monitorMap.get("AAF2")) && !TextUtils.isEmpty(productionReporter.orderIdTwo)) {
                    long startedAtTwo = productionReporter.startedAtTwo;
                    if (startedAtTwo != -1L) {
                        long elapsedTwo = uptimeSeconds - startedAtTwo;
                        if (elapsedTwo > 5L) {
                            if (elapsedTwo > 30L) {
                                AppLog.logMessage(android.support.v4.media.b_2.d("制作超时失败 orderId2->")
                                        .append(productionReporter.orderIdTwo).toString());
                                productionReporter.uploadResult("AAF2", null);
                            } else {
                                android.support.v4.media.b_2.e(android.support.v4.media.b_2.d("尝试获取制作状态 orderId2->"),
                                        productionReporter.orderIdTwo);
                                if (!productionReporter.uploadingSecond) {
                                    ResultCallback resultCallback2 = productionReporter.monitorTwo;
                                    if (resultCallback2 != null && resultCallback2.getSource() != null) {
                                        AppLog.logMessage(android.support.v4.media.b_2.d("重试发送制作指令 orderId2->")
                                                .append(productionReporter.orderIdTwo).toString());
                                        SerialManager.getInstance().sendCommand(productionReporter.monitorTwo.getSource());
                                        // Nothing follows the second channel, so this return has
                                        // the same effect as the labelled break used for channel
                                        // one.
                                        return;
                                    }
                                    AppLog.logMessage(android.support.v4.media.b_2.d("重试指令为空 mProcessInterface2->")
                                            .append(productionReporter.monitorTwo).toString());
                                }
                                SerialManager.getInstance().sendCommand(CommandFactory.build("AAF2"));
                            }
                        }
                    }
                }
                return;
            }
            case 2: {
                CommandParam commandParam = (CommandParam) this.target;
                // The command is built from paramValue alone and sent on the production serial
                // link.
                SerialManager.getInstance().sendCommand(CommandFactory.build(commandParam.paramValue));
                return;
            }
            case 3: {
                ConfigEntity config = (ConfigEntity) this.target;
                if (config.isPosEnable()) {
                    // Connects only when POS is enabled, on /dev/ttyS4 at 9600 baud.
                    MdbSerialManager.INSTANCE.connect("/dev/ttyS4", 9600);
                    // The watchdog repeats every 30000 ms under a fixed name, matching the
                    // interval in the log line below.
                    TimerManager.getInstance().scheduleRepeat("MDBSerialManager-Watchdog", 30000L, PollTask.WATCHDOG);
                    AppLog.logMessage("MDBSerialManager- startConnectionWatchdog-> started, interval=30000ms");
                }
                return;
            }
            case 5: {
                CategoryActivity categoryActivity = (CategoryActivity) this.target;
                // Each tick takes one second off. For example, 5 becomes 4 and the text is
                // updated, while 1 becomes 0 and the dialog is dismissed.
                int remaining = categoryActivity.remoteOrderQrSeconds - 1;
                categoryActivity.remoteOrderQrSeconds = remaining;
                if (remaining <= 0) {
                    categoryActivity.dismissRemoteOrderQrDialog();
                } else {
                    categoryActivity.updateAutoCloseText(remaining);
                }
                return;
            }
            default: {
                PollingController.PaymentSuccessTask task = (PollingController.PaymentSuccessTask) this.target;
                // The socket client is closed only when one exists.
                if (task.getController().wsClient != null) {
                    SocketManager.getInstance().closeClient(task.getController().wsClient);
                }
                // This cast sits outside the try block, so a wrong owner type is not caught by the
                // handler below.
                PayActivity.PollCallback callback = (PayActivity.PollCallback) task.getController().owner;
                // A failure in any step is logged and swallowed, and every step after it is
                // skipped.
                try {
                    AppLog.logMessage("pollingCallback.onPaymentSuccess -> orderId=" + callback.getActivity().mOrderId);
                    callback.getActivity().releaseResources2();
                    TimerManager.getInstance().cancelTimer("pay_mdb_cancel_watchdog");
                    PayActivity activity = callback.getActivity();
                    // paying is cleared and timers are cancelled before navigating to the making
                    // page.
                    activity.paying = false;
                    activity.cancelTimers();
                    ActivityManager activityManager = ActivityManager.getInstance();
                    PayActivity payActivity = callback.getActivity();
                    activityManager.toMakingPage(payActivity, payActivity.mOrderId, payActivity.mPayEntity);
                    // The pay activity is finished only after the making page has been requested.
                    ActivityStack.INSTANCE.finishActivity(callback.getActivity());
                } catch (Exception e) {
                    AppLog.error(ExceptionFormatter.format(e, android.support.v4.media.b_2.d("pollingCallback.onPaymentSuccess -> ")));
                    AppLog.logException(e);
                }
                return;
            }
        }
    }

    @Override
    public final void onSelect(int position) {
        PayWayPicker payWayPicker = (PayWayPicker) this.target;
        AppLog.debug(android.support.v4.media.a_2.f("小料选择 1 ->", position));
        // The sub-selection changes only when isApply is non-empty, is not "1", and canSelect
        // allows the row for group 2; otherwise the old index stays.
        if (!TextUtils.isEmpty(payWayPicker.secondaryRows.get(position).getIsApply()) && !payWayPicker.secondaryRows.get(position).getIsApply().equals("1") && payWayPicker.canSelect(payWayPicker.secondaryRows, position, 2)) {
            // A checkbox row becomes the selected index; any other row clears the selection to -1.
            payWayPicker.selectedSubIndex = !payWayPicker.secondaryRows.get(position).isCheckBox() ? -1 : position;
        }
    }

    /**
     * Argument order is object first, then kind; kind must match the runtime type of obj for
     * whichever callback is later invoked.
     */
    public ActionRouter(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }
}
