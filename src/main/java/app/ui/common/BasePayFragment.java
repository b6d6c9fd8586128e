/*
 * Base fragment for payment screens that inflates one fixed pad layout, binds its views with
 * ButterKnife, and calls subclass hooks in a fixed order: prepareLayout before inflation, then
 * initViews, initData and bindEvents once the view exists. The attach, create, view-creation and
 * view-created callbacks are final, so subclasses plug in only through the four hooks and the
 * overridable onDestroy, onDetach, onResume and onHiddenChanged. Each resume re-applies immersive
 * mode and hides the navigation-bar background view. countDownTimer and presenter are set
 * elsewhere, and cancelCountDown and releasePresenter tolerate either being null.
 */
package app.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.auto.dh_pad.R;
import com.blankj.utilcode.util.Utils;

import com.trello.rxlifecycle3.components.support.RxFragment;
import app.util.ImmersiveUtils;
import app.view.SimpleLoadingDialog;

/**
 * Lifecycle transitions are published by RxFragment. Subclasses supply layout preparation,
 * views, data and event binding.
 */
public abstract class BasePayFragment extends RxFragment {
    /**
     * Within this class it is set only in onCreateView, after ButterKnife binding succeeds.
     */
    public boolean viewBound;
    public Unbinder unbinder;
    public TickCallbackTimer countDownTimer;
    public SimpleLoadingDialog presenter;

    public abstract void bindEvents();

    public abstract void initData();

    public abstract void initViews();

    public abstract void prepareLayout();

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super, so fields bound in onCreateView are already populated when
        // initViews runs. initData always runs before bindEvents.
        initViews();
        initData();
        bindEvents();
    }

    public final void cancelCountDown() {
        TickCallbackTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    @SuppressLint("CheckResult")
    public final void releasePresenter() {
        SimpleLoadingDialog simpleLoadingDialog = this.presenter;
        if (simpleLoadingDialog != null) {
            simpleLoadingDialog.dismissSafely();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // prepareLayout is the only hook that runs before any view exists.
        prepareLayout();
        View pad_view = inflater.inflate(R.layout.fragment_pay_1024x768, container, false);
        // The Unbinder is kept so onDestroy can release the bindings.
        this.unbinder = ButterKnife.bind(this, pad_view);
        this.viewBound = true;
        return pad_view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreateView must have run first, because unbinder is assigned only there.
        this.unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume first resets and then re-applies the immersive state, so this runs on every
        // return to the fragment and not only the first.
        ImmersiveUtils.reset();
        ImmersiveUtils.apply(getActivity());
        // 隐藏导航栏背景并开启沉浸式隐藏导航栏
        Activity activity = getActivity();
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        int childCount = decorView.getChildCount();
        // Only direct children of the decor view are scanned. A child whose id is -1 (View.NO_ID)
        // has no resource name and is skipped.
        for (int i = 0; i < childCount; i++) {
            View child = decorView.getChildAt(i);
            int id = child.getId();
            if (id != -1) {
                String entryName = "";
                try {
                    entryName = Utils.getApp().getResources().getResourceEntryName(id);
                } catch (Exception ignored) {
                    // 资源名无法解析时按空名处理
                }
                // If the name lookup fails, entryName keeps its initial value and never equals the
                // target name, so nothing is hidden.
                if ("navigationBarBackground".equals(entryName)) {
                    // 4 is View.INVISIBLE: the view is no longer drawn but keeps its layout space.
                    child.setVisibility(4);
                }
            }
        }
        // The OR keeps every flag already set on the decor view and only adds these bits.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 0x1202);
    }

    @Override
    public void onHiddenChanged(boolean flag) {}
}
