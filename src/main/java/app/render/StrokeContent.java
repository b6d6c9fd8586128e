/*
 * Draws a stroked shape whose color comes from a keyframed color animation and whose optional
 * color filter can be set at runtime. The constructor converts the stroke's cap and join, passes
 * the remaining stroke fields to BaseStrokeContent, and registers the color animation with the
 * layer and this object as its listener. draw sets the paint color and filter, then leaves the
 * stroking to the base class; addValueCallback swaps the color or filter animation.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.task.a0_2;
import app.task.e0_2;

import device.platform.ExceptionFormatter;

import animation.AnimatableListener;
import animation.ColorAnimation;
import animation.ColorFilterAnimation;
import animation.ColorKeyframeAnimation;
import animation.ValueCallback;

import model.ShapeStrokeData;

import layer.BaseLayer;

import solver.LineCapConverter;

public final class StrokeContent extends BaseStrokeContent {
    public final BaseLayer layer;
    public final String contentName;
    public final boolean hidden;
    public final ColorAnimation colorAnimation;
    /**
     * Null until a filter callback arrives in addValueCallback; replaced or cleared there.
     */
    public ColorFilterAnimation colorFilterAnimation;

    public StrokeContent(final a0_2 lottieDrawable, final BaseLayer baseLayer, final ShapeStrokeData shapeStroke) {
        // Cap index 0 gives BUTT, 1 gives ROUND, and any other index gives SQUARE.
        super(lottieDrawable, baseLayer, (LineCapConverter.getCapIndex(shapeStroke.g) != 0) ? ((LineCapConverter.getCapIndex(shapeStroke.g) != 1) ? Paint.Cap.SQUARE : Paint.Cap.ROUND) : Paint.Cap.BUTT, ExceptionFormatter.getJoin(shapeStroke.h), shapeStroke.i, shapeStroke.e, shapeStroke.f, shapeStroke.c, shapeStroke.b);
        this.layer = baseLayer;
        this.contentName = shapeStroke.a;
        this.hidden = shapeStroke.j;
        this.colorAnimation = (ColorAnimation) shapeStroke.d.createAnimation();
        this.colorAnimation.addUpdateListener(this);
        baseLayer.addAnimation((AnimatableListener<?, ?>) this.colorAnimation);
    }

    @Override
    public final void draw(final Canvas canvas, final Matrix matrix, final int n) {
        if (this.hidden) {
            return;
        }
        final Paint paint = super.paint;
        final ColorAnimation colorAnimation = this.colorAnimation;

        // The cast requires the color animation to be a ColorKeyframeAnimation; the color is
        // recomputed from its current progress and keyframe index on every draw.
        final ColorKeyframeAnimation ColorKeyframeAnimation = ((ColorKeyframeAnimation) colorAnimation);
        paint.setColor(ColorKeyframeAnimation.getColor(ColorKeyframeAnimation.getProgress(), ColorKeyframeAnimation.getKeyframeIndex()));
        if (this.colorFilterAnimation != null) {
            super.paint.setColorFilter((ColorFilter) this.colorFilterAnimation.getValue());
        }
        super.draw(canvas, matrix, n);
    }

    @Override
    public final <T> void addValueCallback(final T t, final ValueCallback valueCallback) {
        // The base class sees every callback first; the two keys below then update the color or
        // filter animation held here.
        super.addValueCallback(t, valueCallback);
        if (t == e0_2.b) {
            this.colorAnimation.setValueCallback(valueCallback);
            return;
        }
        if (t == e0_2.K) {
            // The old filter animation is detached from the layer before being replaced or
            // cleared, so the layer does not keep updating a discarded one.
            if (this.colorFilterAnimation != null) {
                this.layer.removeAnimation(this.colorFilterAnimation);
            }
            // A null callback removes the filter animation without creating a new one.
            if (valueCallback == null) {
                this.colorFilterAnimation = null;
                return;
            }
            (this.colorFilterAnimation = new ColorFilterAnimation(valueCallback, null)).addUpdateListener(this);
            this.layer.addAnimation(this.colorFilterAnimation);
        }
    }

    @Override
    public final String getName() {
        return this.contentName;
    }
}
