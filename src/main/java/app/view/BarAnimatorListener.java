/*
 * Animator update listener that copies each animated float into the striped horizontal bar's
 * progressFraction and invalidates the bar, so every frame of the animation redraws it. The
 * animator must produce Float values, or the cast in onAnimationUpdate throws.
 */
package app.view;

import android.animation.ValueAnimator;

import com.auto.dh_pad.ui.widget.StripedProgressHorizontalBar;

public final class BarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final StripedProgressHorizontalBar bar;

    public BarAnimatorListener(StripedProgressHorizontalBar stripedProgressHorizontalBar) {
        this.bar = stripedProgressHorizontalBar;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.bar.progressFraction = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.bar.invalidate();
    }
}
