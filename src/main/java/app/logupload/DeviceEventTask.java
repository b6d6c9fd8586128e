/*
 * Runs one of two jobs picked by type: type 0 uploads the device log for one date through
 * DeviceLogUploader and keeps its inProgress flag set for the duration of that call. Type 1 takes
 * a CategoryActivity and a QueryEvent and dispatches on the event's message type: it reloads data,
 * shows or dismisses the cleanse and reset dialogs, opens the maintenance or disabled screen,
 * updates the remote-order entry, starts payment for a remote order, or schedules an alarm check.
 * The cleanse-start and reset branches set a static flag first, then look at the activity's
 * dialogs and resumed state and show a dialog only when nothing else is in the way.
 */
package app.logupload;

import android.app.Dialog;
import android.hardware.Camera;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.auto.dh_pad.base.BaseApplication;
import com.auto.dh_pad.ui.activity.CategoryActivity;
import com.auto.dh_pad.ui.activity.PayActivity;

import java.util.ArrayList;

import app.bean2.DeviceInfoBean;
import command.CommandRegistry;
import app.config.AppLanguage;
import app.core.QrConfigHolder;
import app.dialog.DeviceCleanseDialog;
import app.event.QueryEvent;
import app.helpers.AppLog;
import app.helpers.TimerManager;
import navigation.ActivityManager;
import navigation.ActivityStack;
import app.ui.CategoryBannerCallback;
import app.ui.CategoryTaskCallback;
import app.json.JsonUtils;
import app.vending.PayEntity;
import message.RemoteOrderMakeConfig;
import message.RemoteOrderQrConfig;

/**
 * 按 type 执行：0 上传指定日期的设备日志，1 处理 CategoryActivity 收到的设备消息，其余类型不处理。
 */
public final class DeviceEventTask implements Runnable {

    /**
     * For type 0 the log id string passed to uploadLogByDate; for type 1 the CategoryActivity. The
     * cast in run throws ClassCastException when the object does not match the type.
     */
    public final Object arg1;
    /**
     * For type 0 the date text that uploadLogByDate parses as yyyy-MM-dd; for type 1 the
     * QueryEvent to handle.
     */
    public final Object arg2;
    /**
     * Selects the branch in run; any value other than 0 or 1 makes run return without doing
     * anything.
     */
    public final int type;

    public DeviceEventTask(Object arg1, Object arg2, int typeVal) {
        type = typeVal;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                String orderId = (String) arg1;
                String deviceDate = (String) arg2;
                // The flag is set before the call and cleared in finally, so an exception in
                // uploadLogByDate still clears it. That call only finds, zips and subscribes the
                // request; the server reply arrives later on an io thread, after the flag is
                // already false.
                DeviceLogUploader.inProgress = true;
                try {
                    DeviceLogUploader.uploadLogByDate(orderId, deviceDate);
                } finally {
                    DeviceLogUploader.inProgress = false;
                }
                return;
            case 1: {
                CategoryActivity activity = (CategoryActivity) arg1;
                QueryEvent event = (QueryEvent) arg2;
                // Each branch compares getMsgType with one literal; a message type with no branch
                // falls through to the return at the end. In this one, while any dialog is
                // showing, the reload is skipped and only dataLoaded is set to true; otherwise
                // loadDeviceInfo runs at once.
                if (event.getMsgType() == 61441) {
                    if (activity.isAnyDialogShowing()) {
                        AppLog.debug("接收到通知，当前弹框显示中，只记录暂不刷新");
                        activity.dataLoaded = true;
                    } else {
                        AppLog.debug("接收到通知，重新加载产品数据");
                        activity.loadDeviceInfo();
                    }
                } else if (event.getMsgType() == 65281) {
                    // The static cleansing flag is set before any check, so it is true even when
                    // every check below declines to show the dialog.
                    AppLanguage.deviceCleansing = true;
                    DialogFragment threeButtonDialog = activity.deviceCleanseDialogFragment;
                    if (threeButtonDialog != null) {
                        Dialog dialog = threeButtonDialog.getDialog();
                        // A cleanse dialog already on screen is left as it is, so repeated start
                        // messages do not show it again.
                        if (dialog != null && dialog.isShowing()) {
                            AppLog.logMessage("清洗设备: 当前弹框正在显示中");
                            return;
                        }
                    }
                    // Checks run in this order: activity not resumed, registerDialog showing,
                    // loadingDialog2 showing, alarm dialog showing; the first that holds only logs
                    // a line. Only when none holds is the loading view hidden and the cleanse
                    // dialog shown.
                    if (!activity.resumed) {
                        AppLog.logMessage("清洗设备: isVisible=false 不显示弹框提示清洗中");
                    } else {
                        Dialog dialog = activity.registerDialog;
                        if (dialog != null && dialog.isShowing()) {
                            AppLog.logMessage("清洗设备: 口味选择中 不显示弹框提示清洗中");
                        } else {
                            Dialog paymentDialog = activity.loadingDialog2;
                            if (paymentDialog != null && paymentDialog.isShowing()) {
                                AppLog.logMessage("清洗设备: 支付方式选择中 不显示弹框提示清洗中");
                            } else if (activity.isAlarmDialogShowing()) {
                                AppLog.logMessage("清洗设备: 故障显示中，无法提示清洗");
                            } else {
                                activity.hideLoading();
                                // The fragment is created once and kept on the activity, so later
                                // messages reuse the same instance and the showing check above can
                                // find it.
                                if (activity.deviceCleanseDialogFragment == null) {
                                    activity.deviceCleanseDialogFragment = new DeviceCleanseDialog();
                                }
                                activity.deviceCleanseDialogFragment.show(activity.getSupportFragmentManager(), "ACMDeviceCleanseDialogFragment");
                            }
                        }
                    }
                } else if (event.getMsgType() == 65282) {
                    // Closing needs all three: the cleanse dialog showing, the activity resumed
                    // and no alarm dialog; in every other case the dialog stays and a line is
                    // logged. This branch leaves AppLanguage.deviceCleansing untouched.
                    DialogFragment threeButtonDialog = activity.deviceCleanseDialogFragment;
                    if (threeButtonDialog != null) {
                        Dialog dialog = threeButtonDialog.getDialog();
                        if (dialog != null && dialog.isShowing()) {
                            if (!activity.resumed) {
                                AppLog.logMessage("清洗设备: 清洗完成，但是未在有效视图中");
                                return;
                            }
                            if (activity.isAlarmDialogShowing()) {
                                AppLog.logMessage("清洗设备: 故障显示中，无法执行关闭提示清洗");
                                return;
                            }
                            activity.dismissDeviceCleanseDialog();
                            return;
                        }
                    }
                    AppLog.logMessage("清洗设备: 清洗完成，当前弹框未显示");
                } else if (event.getMsgType() == 61954) {
                    // Only the exact text 0001 asks for a reset; any other message clears the
                    // pending flag and dismisses the reset dialog.
                    if (event.getMessage().equals("0001")) {
                        // Set before the checks, so the pending state is kept even when the dialog
                        // cannot be shown now.
                        CommandRegistry.deviceResetPending = true;
                        DialogFragment threeButtonDialog = activity.deviceResetDialogFragment;
                        if (threeButtonDialog != null) {
                            Dialog dialog = threeButtonDialog.getDialog();
                            if (dialog != null && dialog.isShowing()) {
                                AppLog.logMessage("设备复位: 设备复位中，当前弹框显示中");
                                return;
                            }
                        }
                        // Unlike the cleanse branch, registerDialog is checked before resumed, and
                        // loadingDialog2 is not checked at all.
                        Dialog dialog = activity.registerDialog;
                        if (dialog != null && dialog.isShowing()) {
                            AppLog.logMessage("设备复位: 口味选择中 不显示弹框提示清洗中");
                        } else if (!activity.resumed) {
                            AppLog.logMessage("设备复位: 设备需要复位，但是未在有效视图中");
                        } else if (activity.isAlarmDialogShowing()) {
                            AppLog.logMessage("设备复位: 故障显示中，无法提示复位");
                        } else {
                            AppLog.logMessage("设备复位: 执行显示复位");
                            // The dialog is not shown here but handed to TimerManager under the
                            // key showDeviceReset with a 1000 ms interval and a
                            // CategoryTaskCallback built from the activity and 1.
                            TimerManager.getInstance().scheduleUntilDone("showDeviceReset", 1000L, new CategoryTaskCallback(activity, 1));
                        }
                    } else {
                        CommandRegistry.deviceResetPending = false;
                        AppLog.debug("hideDeviceReset->" + activity.deviceResetDialogFragment);
                        // The null check skips the dismiss call when no reset fragment was ever
                        // created.
                        if (activity.deviceResetDialogFragment != null) {
                            activity.dismissDeviceResetDialog();
                        }
                    }
                } else if (event.getMsgType() == 61696) {
                    AppLog.debug("收到远程控制: " + event.getMessage());
                    // Only these three remote-control codes leave the catalogue: 4206 to maintenance,
                    // 4210 and 4211 to the unavailable page. Others are just logged.
                    if (event.getMessage().equals("4206")) {
                        ActivityManager.getInstance().openMaintenanceMode(activity);
                    } else if (event.getMessage().equals("4210") || event.getMessage().equals("4211")) {
                        ActivityManager.getInstance().openDisabled(activity);
                    }
                } else if (event.getMsgType() == 61955) {
                    String msg = event.getMessage();
                    // The message body is JSON parsed by the shared Gson into RemoteOrderQrConfig
                    // and passed straight to the activity without checks here.
                    activity.updateRemoteOrderEntry(JsonUtils.getGson().fromJson(msg, RemoteOrderQrConfig.class));
                } else if (event.getMsgType() == 61956) {
                    String msg2 = event.getMessage();
                    RemoteOrderMakeConfig makeConfig = JsonUtils.getGson().fromJson(msg2, RemoteOrderMakeConfig.class);
                    // Work goes on only with a parsed config, a product and a non-empty order id;
                    // otherwise one line is logged.
                    if (makeConfig != null && makeConfig.getProduct() != null && !TextUtils.isEmpty(makeConfig.getOrderId())) {
                        // A false result from cacheIfChanged is taken as a repeat of an order id
                        // already handled, and the event is dropped before any payment screen
                        // opens.
                        if (!QrConfigHolder.INSTANCE.cacheIfChanged(makeConfig.getOrderId())) {
                            AppLog.logMessage("handleRemoteOrderMake -> 重复订单，忽略 orderId=" + makeConfig.getOrderId());
                        } else {
                            // 将 DeviceInfoBean.DeviceRow 转换为 PayEntity
                            DeviceInfoBean.DeviceRow product = makeConfig.getProduct();
                            PayEntity payEntity = null;
                            if (product != null && product.getSysEquipmentProductMaterialList() != null
                                    && !product.getSysEquipmentProductMaterialList().isEmpty()) {
                                // 构建默认选中料井列表(defaultMaterial=1, materialType=0, aisle不为空)
                                ArrayList<PayEntity.MaterialBean> defaultMaterialList = new ArrayList<>();
                                // 构建主料(materialType=1) 和 第一个辅料(materialType=0)
                                DeviceInfoBean.DeviceRow.MaterialRow mainMaterial = null;
                                DeviceInfoBean.DeviceRow.MaterialRow subMaterial = null;
                                // Each row takes at most one role, tested in this order. Example:
                                // rows A (type 1), B (type 0, default 1, aisle 3) and C (type 0,
                                // default 0) give main A, defaults [B], sub C. A type 0 default
                                // row with an empty aisle takes no role: it is not added to the
                                // list and cannot be the sub.
                                for (DeviceInfoBean.DeviceRow.MaterialRow materialRow : product.getSysEquipmentProductMaterialList()) {
                                    if (materialRow == null) continue;
                                    // 判断是否为默认选中料井，则加入默认选中料井列表
                                    if ("1".equals(materialRow.getDefaultMaterial()) &&
                                            "0".equals(materialRow.getMaterialType()) &&
                                            !TextUtils.isEmpty(materialRow.getAisle())) {
                                        // 将默认选中料井加入列表
                                        defaultMaterialList.add(new PayEntity.MaterialBean(materialRow.getAisle(), materialRow.getId()));
                                        continue;
                                    }
                                    // Only the first type 1 row becomes the main material; later
                                    // type 1 rows are ignored.
                                    if (mainMaterial == null && "1".equals(materialRow.getMaterialType())) {
                                        mainMaterial = materialRow;
                                        continue;
                                    }
                                    // Only the first type 0 row that is not a default becomes the
                                    // sub material.
                                    if (subMaterial == null && "0".equals(materialRow.getMaterialType()) && !"1".equals(materialRow.getDefaultMaterial())) {
                                        subMaterial = materialRow;
                                    }
                                }
                                // Without a main material no PayEntity is built and the null check
                                // below ends the flow. A missing sub material is sent as empty id,
                                // name and aisle strings.
                                if (mainMaterial != null) {
                                    // 构建 PayEntity
                                    payEntity = new PayEntity(
                                            mainMaterial.getId(),
                                            mainMaterial.getMaterialName(),
                                            mainMaterial.getAisle(),
                                            subMaterial != null ? subMaterial.getId() : "",
                                            subMaterial != null ? subMaterial.getMaterialName() : "",
                                            subMaterial != null ? subMaterial.getAisle() : "",
                                            0,
                                            product.getPrice(),
                                            product.getEquipmentProductId(),
                                            product.getEquipmentNum(),
                                            product.getEquipmentId(),
                                            product.getAllianceId());
                                    // 设置默认选中料井列表
                                    if (!defaultMaterialList.isEmpty()) {
                                        // The list is attached only when it has entries, so an
                                        // empty list is never set on the entity.
                                        payEntity.setDefaultMaterialList(defaultMaterialList);
                                    }
                                }
                            }
                            if (payEntity == null) {
                                AppLog.logMessage("handleRemoteOrderMake -> PayEntity构建失败");
                                return;
                            }
                            // 跳转支付页面
                            activity.dismissRemoteOrderQrDialog();
                            // The QR dialog is dismissed first, then PayActivity is pushed onto
                            // ActivityFlow before startPay opens it with the application as
                            // context.
                            ActivityStack.ActivityFlow.push(PayActivity.class.getName());
                            ActivityManager.getInstance().startPay(
                                    BaseApplication.currentApp,
                                    makeConfig.getOrderId(),
                                    payEntity);
                        }
                    } else {
                        AppLog.logMessage("handleRemoteOrderMake -> 数据为空");
                    }
                } else if (event.getMsgType() == 62464) {
                    AppLog.debug("收到故障发生变化: " + event.getMessage());
                    // The alarm check is not run here but scheduled under the key checkAlarm with
                    // a 1000 ms interval through CategoryBannerCallback.
                    TimerManager.getInstance().scheduleUntilDone("checkAlarm", 1000L, new CategoryBannerCallback(activity, 0));
                }
                return;
            }
            default:
                // The app builds only types 0 and 1; the camera preview request of the barcode
                // scanner library is not used.
                return;
        }
    }
}
