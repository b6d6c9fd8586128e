/*
 * Draws a gauge fitted into the largest centred square of the view. The constructor sets three
 * paints whose stroke and text sizes scale with screen density. setProgress and setProgressDesc
 * store a clamped or null-safe value and call postInvalidate, so they can be called from any
 * thread. onDraw recomputes the arc bounds on every pass from the current size, then paints the
 * track, the progress arc over it and the centred text.
 */
package com.auto.dh_pad.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc gauge for the pot and cake temperatures: a 270° track, the progress (0-100) drawn over it,
 * and a short description (the temperature, e.g. "150°") in the middle.
 */
public class ArcProgressBar extends View {
    /**
     * Canvas angles run clockwise from the 3 o'clock direction, so starting at 135 and sweeping
     * 270 leaves the gap at the bottom, between 45 and 135 degrees.
     */
    public static final float START_ANGLE = 135.0f;
    public static final float SWEEP_ANGLE = 270.0f;

    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();
    public int progress;
    public String progressDesc = "";

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(8 * density);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(8 * density);
        progressPaint.setColor(Color.parseColor("#FF5722"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
        textPaint.setColor(Color.parseColor("#333333"));
    }

    /**
     * @param progress percentage, clamped to 0-100
     */
    public void setProgress(int progress) {
        // Clamping keeps the drawn sweep between 0 and 270 degrees: 130 becomes 100 and -5 becomes
        // 0.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressDesc(String desc) {
        this.progressDesc = desc == null ? "" : desc;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so the bounds are inset by half its width plus
        // one pixel to keep it inside the view; at density 2 the stroke is 16 px and the inset is
        // 9 px.
        float inset = trackPaint.getStrokeWidth() / 2 + 1;
        // A 300x200 view gives a side of 200, with left 50 and top 0.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // The sweep is a share of the full 270 degrees, so progress 50 draws 135 degrees.
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * progress / 100f, false, progressPaint);
        // Ascent is negative and descent is positive, so subtracting their half-sum moves the
        // baseline down far enough to centre the glyphs vertically.
        float baseline = arcBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progressDesc, arcBounds.centerX(), baseline, textPaint);
    }
}
