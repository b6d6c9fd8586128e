/*
 * Handles a device registration response for the category screen. A 200 code with an equipment
 * code saves the equipment code, the response JSON and the token to AppPrefs when they differ from
 * what is stored, then may reload device info. A 200 code with no data or an empty equipment code
 * finishes the activity and starts ActivityStack.ActivityFlow instead. Other codes, and errors as
 * code -1, go to onRegisterDeviceFail. Nothing runs while the holder's view is null.
 */
package app.payment.presenter;

import android.text.TextUtils;
import app.bean2.PadDeviceBean;
import app.helpers.AppLog;
import app.helpers.AppPrefs;
import navigation.ActivityManager;
import navigation.ActivityStack;
import app.json.JsonUtils;
import app.view.CategoryView;
import com.auto.dh_pad.ui.activity.CategoryActivity;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class CategoryLoginObserver implements Observer<Object> {
    public final CategoryViewHolder holder;
    /**
     * The only constructor sets this to false, so the hideLoading calls below are skipped.
     */
    public final boolean showProgress;

    public CategoryLoginObserver(CategoryViewHolder categoryViewHolder) {
        super();
        this.holder = categoryViewHolder;
        this.showProgress = false;
    }

    // subscription started
    @Override
    public void onSubscribe(Disposable disposable) {
    }

    // response received
    @Override
    public void onNext(Object value) {
        PadDeviceBean bean = (PadDeviceBean)value;
        CategoryViewHolder holder = this.holder;
        if (holder.view != null) {
            if (this.showProgress) {
                CategoryActivity view = (CategoryActivity)holder.view;
                view.hideLoading();
            }
            if (bean.getCode() == 200) {
                CategoryActivity view2 = (CategoryActivity)holder.view;
                if (bean.getData() != null && bean.getCode() == 200) {
                    // code 为空
                    if (TextUtils.isEmpty(bean.getData().getEquipmentCode())) {
                        AppLog.logMessage("EquipmentCode为空 -> " + JsonUtils.toJson(bean));
                    } else {
                        // The stored values are kept only when an equipment code is stored and the
                        // stored register info equals the JSON of the whole bean. Any change in
                        // the response, such as a new token, rewrites all three values.
                        if (!TextUtils.isEmpty(AppPrefs.getEquipmentCode()) && !TextUtils.isEmpty(AppPrefs.getRegisterInfo()) && AppPrefs.getRegisterInfo().equals(JsonUtils.toJson(bean))) {
                            // 注册信息未变化
                        } else {
                            AppLog.logMessage("注册信息发生变化，更新 -> " + JsonUtils.toJson(bean) + ", old->" + AppPrefs.getRegisterInfo());
                            // The equipment code, the full response as JSON, and the token are
                            // saved together so they stay in step.
                            AppPrefs.setEquipmentCode(bean.getData().getEquipmentCode());
                            AppPrefs.setRegisterInfo(JsonUtils.toJson(bean));
                            AppPrefs.setToken(bean.getData().getToken());
                        }

                        // Because && binds tighter than ||, this reloads when the order list is
                        // empty, or when data was loaded and no dialog is showing.
                        if (view2.orderItems.isEmpty() || view2.dataLoaded && !view2.isAnyDialogShowing()) {
                            view2.loadDeviceInfo();
                        }

                        // Returning here skips the finish-and-restart path, which is reached only
                        // for null data or an empty equipment code.
                        return;
                    }
                } else {
                    AppLog.logMessage("注册信息有误 -> " + JsonUtils.toJson(bean));
                }
                ActivityManager activityManager = ActivityManager.getInstance();
                activityManager.finishActivity(view2);
                ActivityStack.ActivityFlow.start(view2);

            } else {
                // For non-200 codes the server's own code and message are passed on.
                CategoryView view3 = holder.view;
                ((CategoryActivity)view3).onRegisterDeviceFail(bean.getCode(), bean.getMsg());
            }
        }
    }

    // request failed
    @Override
    public void onError(Throwable e) {
        CategoryViewHolder holder = this.holder;
        CategoryView holder3 = holder.view;
        // A cleared view drops the error silently.
        if (holder3 == null) {
            return;
        }
        if (this.showProgress) {
            CategoryActivity view = (CategoryActivity)holder3;
            view.hideLoading();
        }
        CategoryView view2 = holder.view;
        ((CategoryActivity)view2).onRegisterDeviceFail(-1, e.getMessage());
    }

    // completed
    @Override
    public void onComplete() {

    }
}
