/*
 * Draws a horizontal bar of slanted rounded stripes directly on the canvas, with no masking
 * layers. Gray stripes span the full width, then progress-coloured stripes cover the left part
 * given by progressFraction. The setter stores the fraction and invalidates, and onDraw rebuilds
 * both rectangles from the current size.
 */
package com.auto.dh_pad.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class StripedProgressHorizontalBar extends View {
    /**
     * Stored as given with no clamping; onDraw multiplies it by the width.
     */
    public float progressFraction = 0f;
    public Paint backgroundPaint;
    public Paint progressPaint;
    public Paint maskPaint;
    public RectF bounds;
    public RectF progressBounds;
    public ValueAnimator animator;

    public StripedProgressHorizontalBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.GRAY);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#FFA500"));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);

        bounds = new RectF();
        progressBounds = new RectF();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();
        float stripeWidth = dpToPx(5f);
        float stripeSpacing = dpToPx(5f);
        float cornerRadius = dpToPx(30f);
        bounds.set(0, 0, width, height);
        // The period is passed precomputed as stripe width plus spacing.
        drawStripes(canvas, backgroundPaint, bounds, stripeWidth, stripeWidth + stripeSpacing, height);
        progressBounds.set(0, 0, width * progressFraction, height);
        drawStripes(canvas, progressPaint, progressBounds, stripeWidth, stripeWidth + stripeSpacing, height);
    }

    /**
     * Stripes always start at x=0 and span 0..height, so only area.width() from the area is used.
     * For example, a 70 px progress width with a 20 px period draws stripes at x 0, 20, 40 and 60.
     */
    public final void drawStripes(Canvas canvas, Paint paint, RectF area, float stripeWidth,
                                  float totalPeriod, float height) {
        for (float x = 0; x < area.width(); x += totalPeriod) {
            canvas.save();
            // Rotates about the stripe's centre; save/restore stops the rotations from
            // accumulating.
            canvas.rotate(30, x + stripeWidth / 2, height / 2);
            canvas.drawRoundRect(
                    x,
                    0,
                    x + stripeWidth,
                    height,
                    dpToPx(30f),
                    dpToPx(30f),
                    paint
            );
            canvas.restore();
        }
    }

    public void setProgressFraction(float fraction) {
        // A redraw is requested for any value, even an unchanged one.
        this.progressFraction = fraction;
        invalidate();
    }

    public final float dpToPx(float dp) {
        // For example, 5dp at density 3.0 gives 15 px.
        return dp * getResources().getDisplayMetrics().density;
    }
}
