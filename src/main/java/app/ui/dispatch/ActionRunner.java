/*
 * Routes several unrelated callbacks through one object that pairs a target with an integer kind,
 * and each callback casts the target to the type it needs. Timer completions in onFinish branch on
 * kind to start POS serial threads, send a serial command and reschedule it, poll a payment
 * result, relaunch the app after it stays in the background, recheck device status, or choose
 * which alarm layout a dialog shows. The other entry points ignore kind and cast the target to a
 * View, a CbReplyPara or a PayWayPicker. A target of the wrong type throws ClassCastException.
 */
package app.ui.dispatch;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.TextView;

import com.auto.dh_pad.R;
import com.auto.dh_pad.base.BaseApplication;
import com.auto.dh_pad.ui.activity.PayActivity1;
import com.auto.dh_pad.ui.activity.UnAvailableActivity;

import app.dialog.AcmAlarmDialog;
import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.logupload.AlarmReporter;
import app.mdb.serial.MdbSerialTask;
import app.payment.presenter.PaymentPresenter;
import app.serial2.SerialBase;
import app.view.PayWayPicker;
import app.config.ConfigEntity;
import app.core.ForegroundKeepAlive;
import serial.SerialManager;
import protocol.ControlCommand;
import protocol.params.CbReplyPara;
import payload.GetPayResultBody;
import payload.RequestPayResultBody;
import app.json.JsonUtils;
import navigation.ActivityManager;
import parser.ByteParser;
import adapter.OptionAdapter;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import java.util.Arrays;

/**
 * Shared callback implementation; {@code kind} selects which target and behaviour apply.
 */
public final class ActionRunner implements OptionAdapter.SelectListener, SerialBase.ResponseParser, TimerManager.TimerCallback, ByteParser.Callback {
    /**
     * The object each callback acts on; its expected type depends on kind for onFinish and on the
     * interface method for the others.
     */
    public final Object target;
    /**
     * Selects the onFinish branch: 2 to 7 each have their own case, and any other value takes the
     * alarm-dialog default.
     */
    public final int kind;


    @Override
    public final void onFinish() {
        switch (this.kind) {
            case 2: {
                ConfigEntity config = (ConfigEntity)this.target;
                SerialManager serialManager = SerialManager.INSTANCE;
                // The two POS threads start only when the config enables POS; otherwise the timer
                // finishing does nothing.
                if (config.isPosEnable()) {
                    new Thread(new SerialManager.CreateConnectionTask(), "POS-Serial").start();
                    new Thread(new SerialManager.WriteLoopTask(), "POS-Write").start();
                }
                return;
            }
            case 6: {
                // Hands the countdown callback's activity to PayActivity1.onCountdownFinished.
                PayActivity1.onCountdownFinished(((PayActivity1.CountdownCallback) this.target).activity);
                return;
            }
            case 4: {
                AppLog.logMessage("BuildCoin, SendCMD");
                SerialManager serialManager = SerialManager.INSTANCE;
                ControlCommand command = new ControlCommand();
                command.optionA = (byte)205;
                command.optionB = 8;
                serialManager.enqueueWrite(command);
                // After the command is queued, a one-shot timer under the key
                // "action_interval_send" runs MdbSerialTask.BUILD_COIN_TASK 3000 ms later.
                TimerManager.getInstance().scheduleOnce("action_interval_send", 3000L, MdbSerialTask.BUILD_COIN_TASK);
                return;
            }
            case 5: {
                PayActivity1 activity = (PayActivity1)this.target;
                // An accepted payment stops polling; otherwise platformStatus picks the channel: 1
                // sends a GetPayResultBody as JSON over the WebSocket, 2 asks the presenter if one
                // exists, and any other value queries nothing on this tick.
                if (activity.accepted) {
                    activity.cancelPayResultPolling();
                } else {
                    int i = activity.platformStatus;
                    if (i == 1) {
                        String s = JsonUtils.toJson(new GetPayResultBody(activity.orderId));
                        androidx.activity.result.c_2.g("获取支付结果->", s);
                        activity.webSocketManager.send(s);
                    } else if (i == 2) {
                        android.support.v4.media.b_2.e(android.support.v4.media.b_2.d("请求获取支付结果 - 获取支付结果->"), activity.orderId);
                        PaymentPresenter presenter = activity.paymentPresenter;
                        if (presenter != null) {
                            presenter.loadPayResult(new RequestPayResultBody(activity.orderId));
                        }
                    }
                }
                return;
            }
            case 3: {
                ForegroundKeepAlive keepAlive = (ForegroundKeepAlive)this.target;
                // count holds consecutive background ticks: the first makes it 1, the second makes
                // it 2, which resets it to 0 and relaunches the recorded current app if there is
                // one; any foreground tick in between resets it to 0.
                if (!com.blankj.utilcode.util.AppUtils.isAppForeground()) {
                    keepAlive.count++;
                    android.support.v4.media.a_2.i(android.support.v4.media.b_2.d("ForegroundKeepAlive-> 不在前台, missCount="), keepAlive.count);
                    if (keepAlive.count >= 2) {
                        keepAlive.count = 0;
                        AppLog.logMessage("ForegroundKeepAlive-> 连续两次不在前台，拉起应用");
                        if (BaseApplication.currentApp != null) {
                            ActivityManager.getInstance().launchApp(BaseApplication.currentApp);
                        }
                    }
                } else {
                    if (keepAlive.count != 0) {
                        AppLog.logMessage("ForegroundKeepAlive-> 已回到前台，重置 missCount");
                    }
                    keepAlive.count = 0;
                }
                return;
            }
            default: {
                AcmAlarmDialog dialog = (AcmAlarmDialog)this.target;
                int defaultCode = AcmAlarmDialog.defaultCode;
                AlarmReporter reporter = AlarmReporter.INSTANCE;
                String deviceId = AlarmReporter.deviceId;
                // String.valueOf turns a null deviceId into "null", so these checks cannot throw;
                // exactly one of the three layouts ends VISIBLE (0) and the other two GONE (8),
                // and a null view or one already in that state is left alone.
                if (String.valueOf(deviceId).contains("450D-0001")) {
                    View acmAlarmView = dialog.acmAlarmLayout;
                    if (acmAlarmView != null && acmAlarmView.getVisibility() != 8) {
                        acmAlarmView.setVisibility(8);
                    }
                    View hyperpyrexiaView = dialog.hyperpyrexiaLayout;
                    if (hyperpyrexiaView != null && hyperpyrexiaView.getVisibility() != 8) {
                        hyperpyrexiaView.setVisibility(8);
                    }
                    View doorOpenView = dialog.doorOpenLayout;
                    if (doorOpenView != null && doorOpenView.getVisibility() != 0) {
                        doorOpenView.setVisibility(0);
                    }
                } else if (String.valueOf(deviceId).contains("450D-0003")) {
                    View acmAlarmView = dialog.acmAlarmLayout;
                    if (acmAlarmView != null && acmAlarmView.getVisibility() != 8) {
                        acmAlarmView.setVisibility(8);
                    }
                    View hyperpyrexiaView = dialog.hyperpyrexiaLayout;
                    if (hyperpyrexiaView != null && hyperpyrexiaView.getVisibility() != 0) {
                        hyperpyrexiaView.setVisibility(0);
                    }
                    View doorOpenView = dialog.doorOpenLayout;
                    if (doorOpenView != null && doorOpenView.getVisibility() != 8) {
                        doorOpenView.setVisibility(8);
                    }
                } else {
                    View acmAlarmView = dialog.acmAlarmLayout;
                    if (acmAlarmView != null && acmAlarmView.getVisibility() != 0) {
                        acmAlarmView.setVisibility(0);
                    }
                    View hyperpyrexiaView = dialog.hyperpyrexiaLayout;
                    if (hyperpyrexiaView != null && hyperpyrexiaView.getVisibility() != 8) {
                        hyperpyrexiaView.setVisibility(8);
                    }
                    View doorOpenView = dialog.doorOpenLayout;
                    if (doorOpenView != null && doorOpenView.getVisibility() != 8) {
                        doorOpenView.setVisibility(8);
                    }
                    // Only the generic alarm layout gets text: the device_alarm_code resource is
                    // formatted with deviceId as its single argument.
                    TextView alarmTextView = dialog.alarmText;
                    if (alarmTextView != null) {
                        Context context = dialog.getContext();
                        if (context != null) {
                            String string = context.getString(R.string.device_alarm_code);
                            if (string != null) {
                                String text = String.format(string, Arrays.copyOf(new Object[]{deviceId}, 1));
                                alarmTextView.setText(text);
                            }
                        }
                    }
                }
                return;
            }
            case 7: {
                UnAvailableActivity activity = (UnAvailableActivity)this.target;
                int state = UnAvailableActivity.DEFAULT_STATE2;
                // Kind 7 only asks the activity to recheck device status; nothing in this object
                // changes.
                activity.checkDeviceStatus();
                return;
            }
        }
    }

    @Override
    public final boolean commitInputContent(InputContentInfoCompat content, int flags, Bundle extras) {
        // Passes IME-committed content to the target View's receive-content chain and returns true
        // only when that chain consumes all of it.
        View view = (View) this.target;
        boolean ok = true;
        boolean result = false;
        // Flag bit 1 asks for read permission on the content URI; if the grant throws, the content
        // is rejected with false. The unwrapped InputContentInfo goes into a copy of extras, so
        // the caller's Bundle is not modified.
        if ((flags & 1) != 0) {
            try {
                content.requestPermission();
            } catch (Exception exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", exception);
                return result;
            }
            InputContentInfo info = (InputContentInfo) content.unwrap();
            if (extras == null) {
                extras = new Bundle();
            } else {
                extras = new Bundle(extras);
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
        }
        ClipData data = new ClipData(content.getDescription(),
                new ClipData.Item(content.getContentUri()));
        ContentInfoCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= 31) {
            // Source 2 marks the content as coming from an input method; both SDK branches build
            // it the same way.
            builder = new ContentInfoCompat.Builder(data, 2);
        } else {
            builder = new ContentInfoCompat.Builder(data, 2);
        }
        builder.setLinkUri(content.getLinkUri());
        builder.setExtras(extras);
        // Consumed when the view leaves no remaining content
        result = ViewCompat.performReceiveContent(view, builder.build()) != null ? false : ok;
        return result;
    }

    @Override
    public final Object parse(byte[] bytes) {
        // The bytes are not read; the parse result is the held target cast to CbReplyPara.
        return (CbReplyPara)this.target;
    }

    @Override
    public final void onSelect(int position) {
        PayWayPicker picker = (PayWayPicker) this.target;
        int defaultSelection = PayWayPicker.DEFAULT_SELECTION;
        AppLog.debug(android.support.v4.media.a_2.f("口味选择 1 ->", position));
        // Rows whose isApply is empty or "1" are ignored; for the rest, canSelect with the row
        // list, the position and 1 decides whether selectedIndex moves to position.
        if (!TextUtils.isEmpty(picker.primaryRows.get(position).getIsApply()) && !picker.primaryRows.get(position).getIsApply().equals("1")) {
            if (picker.canSelect(picker.primaryRows, position, 1)) {
                picker.selectedIndex = position;
            }
        }
    }

    /**
     * kind is fixed at construction, so one instance always follows the same onFinish branch.
     */
    public ActionRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

}
