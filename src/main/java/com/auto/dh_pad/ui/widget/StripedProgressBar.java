/*
 * Draws a rounded bar of diagonal stripes that fills from the left, or from the bottom when the
 * orientation is 2. The orientation comes from the XML attribute or from setStripeOrientation, and
 * progress is set directly or animated by animateProgress. onDraw composites two offscreen layers,
 * each starting with a white rounded mask and then stripes drawn with SRC_IN. The first covers the
 * whole view with background stripes and the second covers only the filled region with progress
 * stripes. Both passes share drawStripes and the reused bounds and progressBounds rectangles.
 */
package com.auto.dh_pad.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.auto.dh_pad.R;

import app.view.ProgressAnimatorListener;

public class StripedProgressBar extends View {
    public static final int NONE = 0;
    /**
     * Filled share of the bar, kept within 0..1 by both setters; at 0 onDraw skips the progress
     * layer.
     */
    public float progressFraction = 0f;
    public Paint backgroundPaint;
    public Paint progressPaint;
    public Paint maskPaint;
    /**
     * Allocated once and reset on every draw, so onDraw creates no rectangles for these two.
     */
    public RectF bounds;
    public RectF progressBounds;
    public ValueAnimator animator;
    // 1 = horizontal, 2 = vertical
    public int stripeOrientation = 1;

    public StripedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StripedProgressBar);
        // Defaults to 1 when the attribute is absent; any value other than 1 or 2 is ignored and 1
        // stays.
        int orientation = typedArray.getInteger(R.styleable.StripedProgressBar_stripeOrientation, 1);
        if (orientation == 1 || orientation == 2) {
            stripeOrientation = orientation;
        }
        typedArray.recycle();

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        backgroundPaint.setColor(getResources().getColor(R.color.color_EEEEEE));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#FFA500"));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);

        // Only the alpha of this white fill matters: it is the shape that SRC_IN keeps the stripes
        // inside.
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.WHITE);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);

        bounds = new RectF();
        progressBounds = new RectF();
    }

    /**
     * Fills area with stripes of stripeWidth separated by stripeSpacing, each rotated 30 degrees
     * about its own centre; the period must be positive or the loops never advance.
     */
    public final void drawStripes(Canvas canvas, Paint paint, RectF area, float stripeWidth,
                                  float stripeSpacing) {
        float width = area.width();
        float height = area.height();
        float totalPeriod = stripeWidth + stripeSpacing;

        double radians = Math.toRadians(30f);
        float cosValue = (float) Math.abs(Math.cos(radians));
        float sinValue = (float) Math.abs(Math.sin(radians));
        float extraSpace = 1.2f;
        // Long enough for a 30-degree stripe to cross the area: for 200x40 px, 200/0.866≈231 beats
        // 40/0.5=80, and ×1.2 gives about 277 px.
        float minLength = Math.max(width / cosValue, height / sinValue);
        float adjustedLength = minLength * extraSpace;

        if (stripeOrientation != 2) {
            // Stripes start at area.left, so background and progress stripes share a phase and
            // line up across both passes.
            for (float x = 0; x < width; x += totalPeriod) {
                float startX = x + area.left;
                // Clamped so the last stripe is narrowed at the right edge.
                float endX = Math.min(startX + stripeWidth, area.right);

                // save/restore keeps each rotation from compounding onto the next stripe.
                canvas.save();
                float centerY = area.top + height / 2f;
                canvas.rotate(30f, startX + (endX - startX) / 2, centerY);

                RectF stripeRect = new RectF(startX, centerY - adjustedLength / 2,
                        endX, centerY + adjustedLength / 2);
                canvas.drawRoundRect(stripeRect, dpToPx(2f),
                        dpToPx(2f), paint);

                canvas.restore();
            }
        } else {
            // Walks upward from the bottom: the first stripe spans area.bottom to bottom minus
            // stripeWidth, clamped at area.top.
            for (float y = height; y > 0; y -= totalPeriod) {
                float startY = area.bottom - (height - y);
                float endY = Math.max(startY - stripeWidth, area.top);

                canvas.save();
                float centerX = area.left + width / 2f;
                canvas.rotate(30f, centerX, endY + (startY - endY) / 2);

                RectF stripeRect = new RectF(centerX - adjustedLength / 2, endY,
                        centerX + adjustedLength / 2, startY);
                canvas.drawRoundRect(stripeRect, dpToPx(2f),
                        dpToPx(2f), paint);

                canvas.restore();
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();

        // A zero-sized view would give empty layer bounds, so nothing is drawn.
        if (width == 0 || height == 0) return;

        float stripeWidth = dpToPx(5f);
        float stripeSpacing = dpToPx(5f);
        float cornerRadius = dpToPx(30f);
        bounds.set(0, 0, width, height);

        // Offscreen layer so SRC_IN composites against the mask alone and not against what lies
        // behind the view.
        int savedCount = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);
        backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Stripes survive only where the rounded mask is opaque, which clips them to the 30dp
        // corners.
        drawStripes(canvas, backgroundPaint, bounds, stripeWidth, stripeSpacing);
        // Cleared so the shared paint is not left in SRC_IN mode.
        backgroundPaint.setXfermode(null);
        canvas.restoreToCount(savedCount);

        if (stripeOrientation != 2) {
            // For example, width 200 with fraction 0.25 fills x 0..50.
            progressBounds.set(0, 0, width * progressFraction, height);
        } else {
            // Fills from the bottom: with height 100 and fraction 0.3 the region is y 70..100.
            float progressHeight = progressFraction * height;
            progressBounds.set(0, height - progressHeight, width, height);
        }

        if (progressFraction > 0) {
            // The layer is bounded by progressBounds, so the full-size mask drawn next shows only
            // there, whitening the background stripes beneath and keeping the bar's rounded
            // corners.
            savedCount = canvas.saveLayer(progressBounds, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);
            progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            drawStripes(canvas, progressPaint, progressBounds, stripeWidth, stripeSpacing);
            progressPaint.setXfermode(null);
            canvas.restoreToCount(savedCount);
        }
    }

    public void setProgressFraction(float fraction) {
        // Clamped, so 1.5 becomes 1 and -0.2 becomes 0.
        progressFraction = Math.max(0, Math.min(1, fraction));
        invalidate();
    }

    public void setStripeOrientation(int orientation) {
        // Redraws only for a real change to 1 or 2; other values are ignored.
        if (stripeOrientation != orientation && (orientation == 1 ||
                orientation == 2)) {
            this.stripeOrientation = orientation;
            invalidate();
        }
    }

    public final float dpToPx(float dp) {
        // For example, 5dp at density 2.0 gives 10 px.
        return dp * getResources().getDisplayMetrics().density;
    }

    public final void animateProgress(float targetProgress) {
        targetProgress = Math.max(0, Math.min(1, targetProgress));
        // A running animation is cancelled so that two animators never drive the view at once.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // Starts from the current fraction, so a new target continues smoothly from wherever a
        // cancelled run stopped.
        animator = ValueAnimator.ofFloat(progressFraction, targetProgress);
        animator.setDuration(2000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each frame goes to a ProgressAnimatorListener built with this view and 1.
        animator.addUpdateListener(new ProgressAnimatorListener(this, 1));
        animator.start();
    }
}
