/*
 * Drives the two arc progress bars through a timed demo. setupViews posts two delayed tasks: after
 * 5 seconds both bars get the progress computed for 150 against AppLanguage.maxValue and the label
 * "150°", and after 10 seconds the progress for 180 with "180°". The other hooks are empty.
 */
package com.auto.dh_pad.ui.activity;

import android.os.Handler;

import butterknife.BindView;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity;
import com.auto.dh_pad.ui.widget.ArcProgressBar;

import app.helpers.AppLog;
import app.helpers.PlaybackUtils;

import app.config.AppLanguage;

public class TestUIActivity extends BaseActivity {

    @BindView(R.id.arcProgressBarPot)
    public ArcProgressBar mArcProgressBarPot;
    @BindView(R.id.arcProgressBarCake)
    public ArcProgressBar mArcProgressBarCake;



    @Override
    public final void setupListeners() {

    }

    @Override
    public final void releaseResources() {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_production_1024x7681;
    }

    @Override
    public final void setupViews() {

        // Each Handler is created on the thread running setupViews, so its task runs on that
        // thread's looper; both delays count from the same moment, not one after the other.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                String packageName = AppLanguage.language;
                // PlaybackUtils turns the raw value 150 and the bound maxValue into the int the
                // bar takes, and the result is logged before it is applied.
                int prcoess = PlaybackUtils.calculateProgress(150, AppLanguage.maxValue);
                AppLog.debug("5秒, process-> " + prcoess);
                mArcProgressBarPot.setProgress(prcoess);
                mArcProgressBarPot.setProgressDesc("150°");
                mArcProgressBarCake.setProgress(prcoess);
                mArcProgressBarCake.setProgressDesc("150°");
            }
        }, 5*1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                String packageName = AppLanguage.language;
                int prcoess = PlaybackUtils.calculateProgress(180, AppLanguage.maxValue);
                AppLog.debug("10秒, process-> " + prcoess);
                mArcProgressBarPot.setProgress(prcoess);
                mArcProgressBarPot.setProgressDesc("180°");
                mArcProgressBarCake.setProgress(prcoess);
                mArcProgressBarCake.setProgressDesc("180°");
            }
        }, 10*1000);

    }
}
