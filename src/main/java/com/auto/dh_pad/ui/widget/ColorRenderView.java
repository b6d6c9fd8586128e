/*
 * Draws a horizontal progress bar: a solid background over the whole view, then evenly spaced
 * slanted stripes clipped to a skewed region that reaches from the left edge to the progress
 * point. setProgress stores the value, capped at 100, and asks for a redraw, and onDraw turns it
 * into a fraction of the measured width on each pass.
 */
package com.auto.dh_pad.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import kotlin.ranges.RangesKt;

public final class ColorRenderView extends View {
    public final Paint paint;
    public final float skewAngle;
    public final float stripeWidth;
    public final float stripeGap;
    public float progress;

    public ColorRenderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.paint = new Paint(1);
        this.skewAngle = 15.0f;
        // Converts 5 dp to pixels with densityDpi / 160, so a 480 dpi screen gives 15 px; the gap
        // below uses the same formula.
        this.stripeWidth = ((float) 5) * (((float) getResources().getDisplayMetrics().densityDpi) / 160.0f);
        this.stripeGap = ((float) 5) * (((float) getResources().getDisplayMetrics().densityDpi) / 160.0f);
    }

    public final void setProgress(int value) {
        // Only the upper bound is enforced, so 150 becomes 100 while a negative value is kept as
        // is.
        this.progress = RangesKt.coerceAtMost(value, 100);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float measuredWidth = (float) getMeasuredWidth();
        float measuredHeight = (float) getMeasuredHeight();
        this.paint.setColor(-7829368);
        canvas.drawRect(0.0f, 0.0f, measuredWidth, measuredHeight, this.paint);

        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        // The progress point as pixels: progress 50 on a 300 px wide view gives 150.
        float progressWidth = this.progress * measuredWidth / 100.0f;
        // The top edge runs tan(15°) times the height past the progress point so the right edge of
        // the clip leans; a 40 px tall view adds about 10.7 px.
        path.lineTo(progressWidth + (((float) Math.tan(Math.toRadians((double) this.skewAngle))) * measuredHeight), 0.0f);
        path.lineTo(progressWidth, measuredHeight);
        path.lineTo(0.0f, measuredHeight);
        path.close();

        // Saving before the clip and restoring afterwards keeps the clip from affecting anything
        // drawn later on this canvas.
        canvas.save();
        canvas.clipPath(path);

        // Stripes start every stripeWidth + stripeGap pixels but only left of the progress point;
        // the clip path trims whatever each stripe draws past it.
        for (float x = 0.0f; x < progressWidth; x += this.stripeWidth + this.stripeGap) {
            Path stripe = new Path();
            stripe.moveTo(x, 0.0f);
            stripe.lineTo((((float) Math.tan(Math.toRadians((double) this.skewAngle))) * measuredHeight) + (this.stripeWidth + x), 0.0f);
            stripe.lineTo((((float) Math.tan(Math.toRadians((double) this.skewAngle))) * measuredHeight) + (this.stripeWidth + x), measuredHeight);
            stripe.lineTo(this.stripeWidth + x, measuredHeight);
            stripe.close();
            this.paint.setColor(Color.parseColor("#FF5722"));
            canvas.drawPath(stripe, this.paint);
        }

        canvas.restore();
    }
}
