/*
 * Handles production command frames for a ProductionReporter, whose fields hold all the state this
 * listener reads and writes. Each frame first passes a duplicate filter that decides whether its
 * status is posted on the EventBus. Frames with at least five parameters then use the first
 * parameter as a channel (AAF1 or AAF2). The function or step code decides whether to acknowledge,
 * record start times, start a background task once, notify a monitor, schedule follow-up work or
 * upload a result.
 */
package app.production;

import android.text.TextUtils;

import app.callback2.Listener;
import app.callback2.ResultCallback;
import command.CommandFactory;
import command.CommandRegistry;
import app.util.ThreadInfo;

import org.greenrobot.eventbus.EventBus;
import app.startup.ByteUtils;
import app.event.QueryEvent;
import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.protocol.CommandFrame;
import app.protocol.CommandParam;
import app.serial2.ActionRouter;
import app.startup.BackgroundTask;
import app.util2.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ProductionCmdListener implements Listener {
    public final ProductionReporter reporter;

    @Override
    public final void onResult(Object action) {
        ProductionReporter self = this.reporter;
        CommandFrame action2 = (CommandFrame) action;
        AppLog.debug("onProductionCmdInfo->>>" + action2);
        if (action2 != null && action2.rawBytes != null) {
            // A frame is a repeat when its raw hex equals pendingCmd, lastTime is set, and at most
            // 30 elapsedSeconds units have passed; e.g. lastTime 100 and now 125 with the same
            // bytes is only logged, while now 131 counts as new.
            if (!TextUtils.isEmpty(self.pendingCmd) && self.pendingCmd.equals(ByteUtils.toHexString(action2.rawBytes)) && self.lastTime != 0L && CommonUtils.elapsedSeconds() - self.lastTime <= 30L) {
                AppLog.debug("制作进行中->" + action2.describe());
            } else {
                self.lastTime = CommonUtils.elapsedSeconds();
                self.pendingCmd = ByteUtils.toHexString(action2.rawBytes);
                AppLog.logMessage("制作进行中->" + action2.describe());
                // The status is posted only when params holds at least two entries.
                if (action2.params.size() >= 2) {
                    // The second parameter carries the status that is posted with event code
                    // 61953.
                    String status = action2.params.get(1).paramValue;
                    Intrinsics.checkNotNullParameter(status, "status");
                    EventBus.getDefault().post(new QueryEvent(61953, status));
                }
            }

            // This part runs for every non-null frame, whether or not it was a repeat.
            List<CommandParam> params = action2.params;
            if (params.size() >= 5) {
                CommandParam param1 = params.get(0);
                // Upload frames set the channel's start time and uploading flag, and queue an ack
                // built from the channel value.
                if (action2.functionCode.paramValue.contains("5300")) {
                    if (param1.paramValue.equals("AAF1")) {
                        self.startedAtOne = CommonUtils.uptimeSeconds();
                        self.uploading = true;
                    }

                    if (param1.paramValue.equals("AAF2")) {
                        self.startedAtTwo = CommonUtils.uptimeSeconds();
                        self.uploadingSecond = true;
                    }

                    SerialManager.getInstance().sendCommand(CommandFactory.createAckCommand(param1.paramValue));
                } else {
                    CommandParam param2 = params.get(1);
                    CommandParam param3 = params.get(2);
                    String stepCode = param2.paramValue;
                    // Only step codes listed in CommandRegistry refresh the channel start time.
                    boolean known = CommandRegistry.getCommandCodes().lastIndexOf(stepCode) > -1;
                    if (known) {
                        // These channel checks use case-sensitive equals, while the monitor
                        // dispatch below ignores case, so "aaf1" reaches a monitor but updates no
                        // start time.
                        if (param1.paramValue.equals("AAF1")) {
                            self.startedAtOne = CommonUtils.uptimeSeconds();
                        }

                        if (param1.paramValue.equals("AAF2")) {
                            self.startedAtTwo = CommonUtils.uptimeSeconds();
                        }
                    }

                    if (param2.paramValue.equals("5312")) {
                        if (param1.paramValue.equals("AAF1")) {
                            // The listening flags let step 5312 start its background task at most
                            // once per channel, since nothing here clears them.
                            if (!self.listening) {
                                self.listening = true;
                                ThreadInfo.startTask(BackgroundTask.SERVICE_START);
                            }
                        } else if (param1.paramValue.equals("AAF2") && !self.listeningSecond) {
                            self.listeningSecond = true;
                            ThreadInfo.startTask(butterknife.internal.a_2.j);
                        }
                    }

                    ResultCallback callback = null;
                    String cmdCode = param2.paramValue;
                    String result = param1.paramValue;
                    if (!TextUtils.isEmpty(result)) {
                        // Monitors are optional; a channel without one is skipped.
                        if (result.equalsIgnoreCase("AAF1") && self.monitorOne != null) {
                            callback = self.monitorOne;
                            callback.onResult(result, cmdCode);
                        } else if (result.equalsIgnoreCase("AAF2") && self.monitorTwo != null) {
                            callback = self.monitorTwo;
                            callback.onResult(result, cmdCode);
                        }
                    }

                    // Steps other than 5330 schedule repeated work keyed by the channel value with
                    // an 800 interval. Step 5330 instead uploads the third parameter as the
                    // result, provided the channel value is non-empty.
                    if (!param2.paramValue.equals("5330")) {
                        AppLog.debug("serial-> isMainThread-> " + ThreadInfo.isMainThread());
                        TimerManager.getInstance().scheduleUntilDone(param1.paramValue, 800L, new ActionRouter(param1, 2));
                    } else if (!TextUtils.isEmpty(param1.paramValue)) {
                        self.uploadResult(param1.paramValue, param3);
                    }
                }
            }
        } else {
            AppLog.debug("制作进行中-> null");
        }
    }

    public ProductionCmdListener(ProductionReporter reporter) {
        this.reporter = reporter;
    }
}
