/*
 * Shows a production screen with two arc progress bars, a striped progress bar, a temperature
 * label, two process layouts and a video view. setupListeners wraps the bound video view in a
 * VideoPlayerController and gives it a resource URI for a raw video. onResume then loads that
 * stored path into the player's video view, and setupViews starts the striped bar's animation.
 * Most bound fields are not used here.
 */
package com.auto.dh_pad.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity;
import com.auto.dh_pad.ui.widget.ArcProgressBar;
import com.auto.dh_pad.ui.widget.StripedProgressBar;

import app.audio.VideoPlayerController;

public class TestProductionActivity extends BaseActivity {

    @BindView(R.id.arcProgressBarPot)
    public ArcProgressBar mArcProgressBarPot;

    @BindView(R.id.arcProgressBarCake)
    public ArcProgressBar mArcProgressBarCake;


    @BindView(R.id.stripe_progress_bar)
    public StripedProgressBar mStripedProgressBar;

    @BindView(R.id.video_player)
    public VideoView mVideoPlayer;

    @BindView(R.id.tv_temperature)
    public TextView mTvTemperature;

    @BindView(R.id.linear_process_zh)
    public LinearLayout mLinearProcessZh;

    @BindView(R.id.linear_process_en)
    public LinearLayout mLinearProcessEn;

    public VideoPlayerController player;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Depends on setupListeners having already created player; if it is still null here, this
        // line throws a NullPointerException. Each resume sets the path again from currentRes.
        player.videoView.setVideoPath(player.currentRes);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void setupListeners() {
        player = new VideoPlayerController(mVideoPlayer);
        StringBuilder uriBuilder = new StringBuilder("android.resource://");
        String vedioUri = uriBuilder.append(getPackageName()).append("/").append(R.raw.production_1920x1024).toString();
        player.setResource(vedioUri);
    }

    @Override
    public final void releaseResources() {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_production_1024x768_new;
    }


    @Override
    public final void setupViews() {
        mStripedProgressBar.animateProgress(0.66f);
    }
}
