/*
 * A composite progress bar inflated from a layout. It has a background view with a rounded,
 * stroked GradientDrawable, an animated GIF cover loaded by Glide whose width grows with progress,
 * and a percentage label that slides along the bar. The constructor reads corner radius, colors,
 * stroke and maximum from styled attributes. setProgress computes sizes from the views' current
 * widths, so it gives meaningful results only after layout, and it ignores any value not greater
 * than the last accepted one.
 */
package com.auto.dh_pad.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import app.helpers.AppLog;

import com.auto.dh_pad.R;
import com.bumptech.glide.Glide;

public class StripeProgressBar extends FrameLayout {
    public TextView bottomView;
    public TextView percentageView;
    public RoundCornerImageView coverView;
    public float currentProgress = 0;
    public int maxProgress;
    public int cornerRadius;

    public StripeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_stripe_progress_bar, this);
        RelativeLayout rlView = view.findViewById(R.id.relative_layout);
        percentageView = view.findViewById(R.id.tv_percentage);
        coverView = view.findViewById(R.id.p_cover_iv);
        bottomView = view.findViewById(R.id.p_bot_iv);

        // Attributes are read by index. Defaults are a 10 dp radius, the given background color, a
        // stroke color equal to the background, zero stroke width and a maximum of 100.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StripeProgressBar);
        cornerRadius = (int) typedArray.getDimension(3, SizeUtils.dp2px(10.0f));
        int bgColor = typedArray.getColor(0, Color.parseColor("#d9d9d9"));
        int strokeColor = typedArray.getColor(4, bgColor);
        float strokeWidth = typedArray.getDimension(5, 0);
        maxProgress = typedArray.getInteger(2, 100);
        typedArray.recycle();

        // The cover gets the same corner radius as the background so its rounded ends line up with
        // the bar.
        coverView.setRadiusPx(cornerRadius);

        int drawableId = R.mipmap.icon_process_gif;
        Glide.with(this.getContext()).asGif().load(drawableId).into(coverView);

        // 创建一个GradientDrawable作为背景
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(bgColor); // 设置背景颜色
        backgroundDrawable.setStroke((int) strokeWidth, strokeColor); // 设置边框宽度和颜色
        backgroundDrawable.setCornerRadius(cornerRadius); // 设置矩形的圆角半径
        bottomView.setBackground(backgroundDrawable);
    }

    public void setProgress(float percent) {
        // Progress only moves forward: equal or lower values, including a first call with 0,
        // return without changing anything. No method here lowers currentProgress.
        if (percent <= currentProgress) {
            return;
        }
        currentProgress = percent;
        // 占比
        float percentage = percent / (maxProgress * 1.0f);
        int ivWidth = bottomView.getWidth();
        // The distance the label can travel: the bar width minus the label width.
        int calcWidthPercentage = ivWidth - percentageView.getWidth();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        // The cover shrinks over 1.13 times the label's travel. For a 500 px bar and a 60 px
        // label, travel is 440 and multiple is 497; at 50%, marginEnd is 248 and the cover is 252
        // px wide, and at 100% it spans the full 500.
        int multiple = (int) (1.13 * calcWidthPercentage);
        int marginEnd = (int) (multiple * (1 - percentage));
        AppLog.debug("ivWidth->" + ivWidth + ", marginEnd->" + marginEnd);
        lp.width = ivWidth - marginEnd;
        coverView.setLayoutParams(lp);
        coverView.postInvalidate();
        // The cover becomes visible on the first accepted update.
        if (coverView.getVisibility() != View.VISIBLE) {
            coverView.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams lpPercentage = (RelativeLayout.LayoutParams) percentageView.getLayoutParams();
        int marginEndPercentage = (int) (calcWidthPercentage * (1 - percentage));
        AppLog.debug("percent->" + percentage + ", lpPercentage->" + lpPercentage.leftMargin + ", calcWidthPercentage->" + calcWidthPercentage + "," + (calcWidthPercentage - marginEndPercentage) + ",marginEndPercentage->" + marginEndPercentage);
        // The label's left margin moves linearly across the travel range: 220 px at 50% in the
        // example above.
        lpPercentage.leftMargin = calcWidthPercentage - marginEndPercentage;
        percentageView.setLayoutParams(lpPercentage);
        percentageView.postInvalidate();
        // Truncates instead of rounding, so a fraction of 0.456 shows as 45%.
        int difference = (int) (percentage * 100);
        AppLog.debug("difference->" + difference);
        percentageView.setText(difference + "%");
    }

    public int getProgress() {
        return (int) currentProgress;
    }

    /**
     * 设置最大进度值
     */
    public void setMax(int max) {
        // Only stores the value; nothing is redrawn until the next accepted setProgress.
        maxProgress = max;
    }

}
