/*
 * An image view that clips its content to a rounded rectangle covering its current bounds, then
 * draws the image as usual. The radius starts at 18 px, can be set in dp or px, and either setter
 * schedules a redraw.
 */
package com.auto.dh_pad.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.SizeUtils;

public class RoundCornerImageView extends AppCompatImageView {
    public float cornerRadius = 18;
    public Path clipPath = new Path();
    public RectF bounds = new RectF();

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows size changes, reusing the same Path and
        // RectF objects instead of allocating them each frame.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    /**
     * 设置圆角半径
     *
     * @param vpRadius dp值
     */
    public void setRadiusDp(float vpRadius) {
        // SizeUtils converts using the screen density before storing, so onDraw always works in
        // pixels.
        this.cornerRadius = SizeUtils.dp2px(vpRadius);
        postInvalidate();
    }

    /**
     * 设置圆角半径
     *
     * @param vpRadius px值
     */
    public void setRadiusPx(int vpRadius) {
        this.cornerRadius = vpRadius;
        postInvalidate();
    }

}
