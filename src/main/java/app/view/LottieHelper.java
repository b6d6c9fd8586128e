package app.view;

import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

/**
 * Plays a looping Lottie animation from the assets (e.g. "lottie/swipe_card_step.json" with its
 * images under "lottie/images/swipe_card_step").
 */
public final class LottieHelper {
    public static void play(LottieAnimationView view, String imagesFolder, String animationAsset) {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(imagesFolder)) {
            view.setImageAssetsFolder(imagesFolder);
        }
        view.setAnimation(animationAsset);
        view.setRepeatCount(LottieDrawable.INFINITE);
        view.playAnimation();
    }
}
