/*
 * Animator update listener shared by two custom views, where type picks the target: 0 treats the
 * view as a LiveLikeColorfulViewV3 and writes the animated int into its offsetX, while any other
 * value treats it as a StripedProgressBar and writes the animated Float into its progressFraction.
 * Both branches invalidate the view so it redraws on every frame.
 */
package app.view;

import android.animation.ValueAnimator;
import android.view.View;

import com.auto.dh_pad.ui.widget.LiveLikeColorfulViewV3;
import com.auto.dh_pad.ui.widget.StripedProgressBar;

public final class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final int type;

    public final View target;

    public ProgressAnimatorListener(View view, int i) {
        this.type = i;
        this.target = view;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.type;
        if (i == 0) {
            // The target has to match the type given at construction, or this cast throws
            // ClassCastException.
            LiveLikeColorfulViewV3 liveLikeColorfulViewV3 = (LiveLikeColorfulViewV3) this.target;
            LiveLikeColorfulViewV3.Companion companion = LiveLikeColorfulViewV3.Companion;
            Object animatedValue2 = valueAnimator.getAnimatedValue();
            // A null animated value falls back to an offset of 0.
            if (animatedValue2 == null) {
                animatedValue2 = 0;
            }
            liveLikeColorfulViewV3.offsetX = ((Integer) animatedValue2).intValue();
            liveLikeColorfulViewV3.invalidate();
        } else {
            StripedProgressBar stripedProgressBar = (StripedProgressBar) this.target;
            int i2 = StripedProgressBar.NONE;
            // The animator has to produce Float values here, or the cast fails.
            stripedProgressBar.progressFraction = (Float) valueAnimator.getAnimatedValue();
            stripedProgressBar.invalidate();
        }
    }
}
