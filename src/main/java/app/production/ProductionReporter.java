/*
 * Singleton that tracks two production slots keyed "AAF1" and "AAF2" and reports their outcome.
 * The first getInstance builds the presenter and starts a worker thread whose RegisterTask
 * registers ProductionCmdListener with SerialManager and schedules a repeating ActionRouter task.
 * uploadResult turns a slot's result parameter into a ProductionReportBody and clears that slot.
 * It then queues or drops the order's materials, posts a ProductionResult on EventBus and sends
 * the body through the presenter, whose callbacks here only log.
 */
package app.production;

import android.text.TextUtils;

import app.callback2.ResultCallback;
import app.core.MaterialManager;
import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.payment.presenter.ProductionReportPresenter;
import contract.ProductionListener;
import app.protocol.CommandParam;
import app.response.BaseResponse;
import app.serial2.ActionRouter;
import payload.ProductionReportBody;

import org.greenrobot.eventbus.EventBus;

import com.auto.dh_pad.dao.model.ProductionResult;

import java.util.ArrayList;
import java.util.HashMap;

public final class ProductionReporter implements ProductionListener {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built object.
     */
    public static volatile ProductionReporter instance;
    /**
     * Observer key used with SerialManager: the class name followed by two command labels.
     */
    public final String registerKey = ProductionReporter.class.getName() + "CMD_5300-" + "CMD_53A0";
    /**
     * Entries keyed by slot; clearState removes the slot's entry.
     */
    public HashMap<String, String> monitorMap = new HashMap<>();
    public Thread worker;
    public String orderIdOne;
    public String orderIdTwo;

    public ResultCallback monitorOne;
    public ResultCallback monitorTwo;

    /**
     * -1 means the slot has no start time; clearState and uploadResult set it back to -1.
     */
    public long startedAtOne = -1;
    public long startedAtTwo = -1;
    public long lastTime;
    public ProductionReportPresenter sender;
    public String pendingCmd;
    public boolean uploading = false;
    public boolean uploadingSecond = false;
    public boolean listening = false;
    public boolean listeningSecond = false;
    public ProductionCmdListener listener;

    public ProductionReporter() {
        new ArrayList<>();
        new ArrayList<>();
        listener = new ProductionCmdListener(this);
    }

    /**
     * The presenter is set and the worker started before instance is assigned, so no thread gets
     * an instance without its sender. The inner null check stops two racing callers from starting
     * two workers.
     */
    public static ProductionReporter getInstance() {
        if (instance == null) {
            synchronized (ProductionReporter.class) {
                if (instance == null) {
                    ProductionReporter created = new ProductionReporter();
                    created.sender = new ProductionReportPresenter(created);
                    if (created.worker == null) {
                        created.worker = new Thread(created.new RegisterTask());
                        created.worker.start();
                    }
                    instance = created;
                }
            }
        }
        return instance;
    }

    /**
     * Only the exact keys "AAF1" and "AAF2" match; an empty or other key changes nothing.
     */
    public final void removeListener(String key) {
        if (TextUtils.isEmpty(key)) return;
        AppLog.debug("移除监听信息-> " + key);
        if (key.equals("AAF1")) {
            monitorOne = null;
        } else if (key.equals("AAF2")) {
            monitorTwo = null;
        }
    }

    /**
     * Resets the slot's start time and drops its monitorMap entry. An unknown non-empty key still
     * removes any map entry under that key.
     */
    public final void clearState(String key) {
        if (TextUtils.isEmpty(key)) return;
        if (key.equals("AAF1")) {
            startedAtOne = -1;
        } else if (key.equals("AAF2")) {
            startedAtTwo = -1;
        }
        monitorMap.remove(key);
    }

    @Override
    public final void showLoading() {
    }

    @Override
    public final void onProductionReportSuccess() {
        AppLog.debug("上报制作结果成功 mOrderId_1 -> " + this.orderIdOne + ", mOrderId_2->" + this.orderIdTwo);
    }

    @Override
    public final void onMaterialReportFail(String str, int code, String msg) {
        AppLog.debug("上报物料完成 orderId -> " + str);
    }

    @Override
    public final void onMaterialReportSuccess(String str, BaseResponse baseResponse) {
        AppLog.debug("上报物料完成 orderId -> " + str);
    }

    @Override
    public final void hideLoading() {
    }

    @Override
    public final void onProductionReportFail() {
        AppLog.debug("上报制作结果失败 mOrderId_1 -> " + this.orderIdOne + ", mOrderId_2->" + this.orderIdTwo);
    }

    /**
     * Status is 1 only when param is non-null and its paramValue is "0001"; a null param or any
     * other value gives 2. Example: uploadResult("aaf2", param with "0001") matches slot 2 despite
     * the case and takes orderIdTwo. It then clears slot 2 and queues that order id.
     */
    public final void uploadResult(String str, CommandParam param) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        ProductionReportBody body = new ProductionReportBody();
        boolean isSuccess = param != null && param.paramValue.equals("0001");
        body.setStatus(isSuccess ? 1 : 2);
        if (str.equalsIgnoreCase("AAF1")) {
            this.startedAtOne = -1;
            body.setOrderId(this.orderIdOne);
            removeListener("AAF1");
            clearState("AAF1");
            this.orderIdOne = null;
        } else if (str.equalsIgnoreCase("AAF2")) {
            this.startedAtTwo = -1;
            body.setOrderId(this.orderIdTwo);
            removeListener("AAF2");
            clearState("AAF2");
            this.orderIdTwo = null;
        }
        // An unknown key or a slot without an order id leaves the body's order id empty, so
        // nothing is queued, posted or reported.
        if (TextUtils.isEmpty(body.getOrderId())) {
            AppLog.logMessage("无法上传制作结果，orderId为空");
            return;
        }
        // Success queues the order id on MaterialManager.orderQueue; failure removes its materials
        // instead.
        if (isSuccess) {
            MaterialManager.orderQueue.offer(body.getOrderId());
        } else {
            MaterialManager.INSTANCE.removeMaterials(body.getOrderId());
        }
        ProductionResult result = new ProductionResult();
        result.setOrderId(body.getOrderId());
        result.setReportBody(body);
        // The event is posted before the report is sent through the presenter.
        EventBus.getDefault().post(result);
        this.sender.reportProduction(body);
    }

    public final class RegisterTask implements Runnable {
        @Override
        public final void run() {
            // Runs once on the worker thread started by getInstance, so the registration happens
            // off the caller's thread. The repeating task runs under the key PRODUCTION_LISTENER
            // with a 3000 interval.
            SerialManager.getInstance().addObserver(ProductionReporter.this.registerKey,
                    ProductionReporter.this.listener);

            TimerManager.getInstance().scheduleRepeat("PRODUCTION_LISTENER", 3000L,
                    new ActionRouter(ProductionReporter.this, 1));
        }
    }


}
