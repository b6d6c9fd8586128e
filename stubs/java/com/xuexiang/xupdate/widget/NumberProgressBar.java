// Stand-in for XUpdate's NumberProgressBar (com.xuexiang.xupdate.widget.NumberProgressBar): a
// horizontal bar with the percentage drawn at the reached end.
package com.xuexiang.xupdate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NumberProgressBar extends View {
    private int max = 100;
    private int progress = 0;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    /**
     * This stub reads none of the attributes passed in XML, so every bar gets the fixed colours
     * and sizes set below; XUpdate's bar takes its colours, heights and text size from its XML
     * attributes.
     */
    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        reachedPaint.setStrokeWidth(2 * density);
        unreachedPaint.setStrokeWidth(1 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = (max > 0 ? progress * 100 / max : 0) + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float reachedEnd = left + (width - textWidth) * (max > 0 ? progress / (float) max : 0f);
        if (reachedEnd > left) {
            canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
        }
        float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, reachedEnd, textY, textPaint);
        float unreachedStart = reachedEnd + textWidth;
        if (unreachedStart < left + width) {
            canvas.drawLine(unreachedStart, centerY, left + width, centerY, unreachedPaint);
        }
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    /**
     * This stub clamps an out-of-range value, so 150 with a max of 100 shows 100%; XUpdate's bar
     * leaves the progress unchanged when the value is below 0 or above the max.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setReachedBarColor(int color) {
        reachedPaint.setColor(color);
        invalidate();
    }
}
