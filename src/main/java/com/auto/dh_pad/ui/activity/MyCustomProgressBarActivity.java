/*
 * Test screen for custom stripe and color widgets. setupListeners finds the views, sets a color
 * view to 55, wires a button and a posted task, and connects two seek bars: one slides the
 * colorful view sideways and one sets a shared stripe angle. A ProgressHandler on the creating
 * thread's looper animates the stripe progress bar while the screen is resumed. onResume queues
 * message 100, each tick queues the next one, and onPause and onDestroy remove it.
 */
package com.auto.dh_pad.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.k_2;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity;
import com.auto.dh_pad.ui.widget.ColorRenderView;
import com.auto.dh_pad.ui.widget.LiveLikeColorfulViewV3;
import com.auto.dh_pad.ui.widget.StripeProgressBar;
import com.auto.dh_pad.ui.widget.StripedProgressHorizontalBar;

import app.helpers.AppLog;

import kotlin.jvm.internal.Intrinsics;

import app.ui.ViewClickListener;

public final class MyCustomProgressBarActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;

    public LiveLikeColorfulViewV3 colorfulView;

    public SeekBar seekBarRadius;

    public SeekBar seekBarX;

    public StripeProgressBar stripeProgressBar;

    public TextView tvRadius;

    public TextView tvTranslationX;

    public StripedProgressHorizontalBar tiltedProgressBar;
    public float progressStep = 0.1f;
    /**
     * Current stripe progress, which ProgressHandler advances.
     */
    public float progress;

    public ProgressHandler handler;

    /**
     * The handler is bound to the looper of the thread that constructs the activity. checkNotNull
     * throws if that thread has no looper, so the activity must be created on a looper thread such
     * as the main thread.
     */
    public MyCustomProgressBarActivity() {
        Looper looper = Looper.myLooper();
        Intrinsics.checkNotNull(looper);
        this.handler = new ProgressHandler(looper, this);
    }

    // Advances the stripe progress by 5 every second and wraps around after reaching 100.
    public static final class ProgressHandler extends Handler {
        final MyCustomProgressBarActivity activity;

        ProgressHandler(Looper looper, MyCustomProgressBarActivity activity) {
            super(looper);
            this.activity = activity;
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 100) {
                this.activity.progress += 5.0f;
                // The next tick is queued before the update. The loop goes on until onPause or
                // onDestroy removes message 100.
                sendEmptyMessageDelayed(100, 1000L);
                if (this.activity.progress > 100.0f) {
                    this.activity.progress = 100.0f;
                }
                StripeProgressBar stripeProgressBar = this.activity.stripeProgressBar;
                // The field is null until setupListeners finds the view, and also when the layout
                // has no such view.
                if (stripeProgressBar != null) {
                    Intrinsics.checkNotNull(stripeProgressBar);
                    stripeProgressBar.setProgress(this.activity.progress);
                }
                if (this.activity.progress >= 100.0f) {
                    this.activity.progress = 0.0f;
                }
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_my_custom_progress_bar;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.handler.removeMessages(100);
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.handler.removeMessages(100);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Removing first keeps a repeated resume from running two tick chains at once, which would
        // double the speed.
        this.handler.removeMessages(100);
        this.handler.sendEmptyMessageDelayed(100, 1000L);
    }

    @Override
    public final void setupViews() {
    }

    /**
     * Views are looked up here by id, and any lookup may return null, so every use below checks
     * for null.
     */
    @Override
    public final void setupListeners() {
        this.colorfulView = (LiveLikeColorfulViewV3) findViewById(R.id.colorful_view);
        this.seekBarX = (SeekBar) findViewById(R.id.seek_bar_x);
        this.seekBarRadius = (SeekBar) findViewById(R.id.seek_bar_radius);
        this.tvTranslationX = (TextView) findViewById(R.id.tv_translation_x);
        this.tvRadius = (TextView) findViewById(R.id.tv_radius);
        this.stripeProgressBar = (StripeProgressBar) findViewById(R.id.stripe_progress_bar);
        ColorRenderView colorRenderView = (ColorRenderView) findViewById(R.id.color_view);
        if (colorRenderView != null) {
            colorRenderView.setProgress(55);
        }
        this.tiltedProgressBar = (StripedProgressHorizontalBar) findViewById(R.id.tiltedProgressBar);
        Button button = (Button) findViewById(R.id.btnSetProgress);
        if (button != null) {
            button.setOnClickListener(new ViewClickListener(this, 1));
        }
        LiveLikeColorfulViewV3 liveLikeColorfulViewV3 = this.colorfulView;
        if (liveLikeColorfulViewV3 != null) {
            // Posted, so the task runs later on the view's UI thread rather than during this
            // setup.
            liveLikeColorfulViewV3.post(new k_2(this, 9));
        }
        SeekBar seekBar = this.seekBarX;
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public final void onProgressChanged(SeekBar seekBar2, int i, boolean z) {
                    LiveLikeColorfulViewV3 view = MyCustomProgressBarActivity.this.colorfulView;
                    float width = -(view != null ? view.getWidth() : 0.0f);
                    LiveLikeColorfulViewV3 view2 = MyCustomProgressBarActivity.this.colorfulView;
                    float widthFloat = width + (view2 != null ? view2.getWidth() * i / 100.0f : 0.0f);
                    AppLog.debug("seekBarX onProgressChanged translationX = " + widthFloat + ", progress = " + i);
                    LiveLikeColorfulViewV3 view3 = MyCustomProgressBarActivity.this.colorfulView;
                    if (view3 != null) {
                        view3.setTranslationX(widthFloat);
                    }
                    TextView textView = MyCustomProgressBarActivity.this.tvTranslationX;
                    if (textView == null) {
                        return;
                    }
                    textView.setText("平移 x: " + i);
                }

                @Override
                public final void onStartTrackingTouch(SeekBar seekBar2) {
                }

                @Override
                public final void onStopTrackingTouch(SeekBar seekBar2) {
                }
            });
        }
        SeekBar seekBar2 = this.seekBarRadius;
        if (seekBar2 != null) {
            seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public final void onProgressChanged(SeekBar seekBar3, int i, boolean z) {
                    // The angle is the progress plus 15, so progress 30 gives 45.0. It is written
                    // to a static field that every LiveLikeColorfulViewV3 shares, and this
                    // listener does not ask any view to redraw.
                    double d = i + 15.0d;
                    AppLog.debug("seekBarRadius onProgressChanged radius = " + d + ", progress = " + i);
                    LiveLikeColorfulViewV3.slantAngle = d;
                    TextView textView = MyCustomProgressBarActivity.this.tvRadius;
                    if (textView == null) {
                        return;
                    }
                    textView.setText("条纹角度: " + d);
                }

                @Override
                public final void onStartTrackingTouch(SeekBar seekBar3) {
                }

                @Override
                public final void onStopTrackingTouch(SeekBar seekBar3) {
                }
            });
        }
    }

    @Override
    public final void releaseResources() {
    }
}
