/*
 * Fills the view with diagonal stripes of one color, optionally clipped to a pill-shaped rounded
 * rectangle. onDraw rebuilds one reused Path on each pass, adding stripes that start at offsetX
 * and step left and then right by twice the stripe width, so changing offsetX slides the whole
 * pattern. The round-rect clip path is built once, from the size the view has at its first draw,
 * and reused after that. On detach the animator's update listeners are removed.
 */
package com.auto.dh_pad.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.helpers.AppLog;

import com.auto.dh_pad.R;

public final class LiveLikeColorfulViewV3 extends View {
    /**
     * Static, so every instance shares one slant; it sets each stripe's horizontal run as height /
     * tan(angle).
     */
    public static double slantAngle = 45.0d;
    public static final Companion Companion = new Companion();
    public ValueAnimator animator;
    public final Paint paint;
    public Path roundRectPath;
    public int offsetX;
    public Path stripPath;
    public int stripWidth;
    public boolean clipToRoundRect;

    public LiveLikeColorfulViewV3(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_F72500));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        this.paint = paint;
        // A raw pixel count that is not scaled by screen density; stripes repeat every 80 px,
        // leaving gaps as wide as the stripes.
        this.stripWidth = 40;
        this.clipToRoundRect = true;
    }

    /**
     * Creates the path once, then resets it on each call so every draw starts from an empty path
     * instead of piling onto the previous frame's stripes.
     */
    private final Path getStripPath() {
        if (this.stripPath == null) {
            AppLog.debug("zyy only init once strip path");
            this.stripPath = new Path();
        }
        Path path = this.stripPath;
        if (path != null) {
            path.reset();
        }
        return this.stripPath == null ? new Path() : this.stripPath;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listeners stops the animator from calling back into a view that is no
        // longer attached.
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int measuredHeight = getMeasuredHeight();
        // Horizontal offset between a stripe's bottom and top: a 60 px tall view gives 60 at 45°,
        // and about 34.6 at 60°.
        double deltaHeight = (double) measuredHeight / Math.tan(Math.toRadians(slantAngle));
        AppLog.debug("LiveLikeColorfulView onDraw delta = " + deltaHeight + ", height = " + measuredHeight);
        Path stripPathTemp = getStripPath();
        int backX = this.offsetX;
        // Walks left from offsetX until a stripe's top would also sit left of x = 0. Each stripe
        // is a parallelogram from (x, height) up to (x + delta, 0), stripWidth wide, on its left
        // side. With offsetX 0, height 60 and width 40, only x = 0 is added, because the next step
        // reaches -80.
        if (((double) backX) >= (-deltaHeight)) {
            while (true) {
                float backXf = (float) backX;
                stripPathTemp.moveTo(backXf, (float) measuredHeight);
                stripPathTemp.lineTo(backXf, (float) measuredHeight);
                stripPathTemp.lineTo((float) (backXf + deltaHeight), 0.0f);
                stripPathTemp.lineTo((float) ((backXf + deltaHeight) - this.stripWidth), 0.0f);
                stripPathTemp.lineTo(backXf - ((float) this.stripWidth), (float) measuredHeight);
                stripPathTemp.lineTo(backXf, (float) measuredHeight);
                backX -= this.stripWidth * 2;
                if (((double) backX) < (-deltaHeight)) {
                    break;
                }
            }
        }
        // Walks right from offsetX until a stripe's bottom starts past width + delta, which covers
        // stripes that lean in from beyond the right edge.
        int forwardX = this.offsetX;
        double measuredWidth = (double) getMeasuredWidth();
        if (((double) forwardX) <= deltaHeight + measuredWidth) {
            while (true) {
                float forwardXf = (float) forwardX;
                stripPathTemp.moveTo(forwardXf, (float) measuredHeight);
                stripPathTemp.lineTo(forwardXf, (float) measuredHeight);
                stripPathTemp.lineTo((float) (forwardXf + deltaHeight), 0.0f);
                stripPathTemp.lineTo((float) ((forwardXf + deltaHeight) - this.stripWidth), 0.0f);
                stripPathTemp.lineTo(forwardXf - ((float) this.stripWidth), (float) measuredHeight);
                stripPathTemp.lineTo(forwardXf, (float) measuredHeight);
                forwardX += this.stripWidth * 2;
                if (((double) forwardX) > deltaHeight + ((double) getMeasuredWidth())) {
                    break;
                }
            }
        }
        stripPathTemp.close();
        if (this.clipToRoundRect && canvas != null) {
            // Built only on the first draw, so the clip keeps that first size. A corner radius of
            // half the height gives fully rounded ends.
            if (this.roundRectPath == null) {
                this.roundRectPath = new Path();
                AppLog.debug("zyy only init once round rect path");
                RectF rectF = new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
                Path path = this.roundRectPath;
                if (path != null) {
                    path.addRoundRect(rectF, ((float) getHeight()) / 2.0f, ((float) getHeight()) / 2.0f, Path.Direction.CW);
                }
            }
            Path roundRectPathTemp = this.roundRectPath;
            if (roundRectPathTemp == null) {
                roundRectPathTemp = new Path();
            }
            canvas.clipPath(roundRectPathTemp);
        }

        if (canvas != null) {
            canvas.drawPath(stripPathTemp, this.paint);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
