/*
 * Static reset screen: it inflates its layout with immersive sticky flags on the root, shows the
 * cute logo only in cute style, starts the device_cleanse Lottie asset on the lottie_bg view
 * through LottieHelper, and binds the version label.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.auto.dh_pad.R;

import app.core.OrderConfigHolder;
import app.view.LottieHelper;

public final class AcmResetDialog extends BaseDialogFragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_dialog_acm_reset, null);
        inflate.setSystemUiVisibility(4098);
        ImageView imageView = inflate.findViewById(R.id.img_logo_cute);
        if (imageView != null) {
            imageView.setVisibility(OrderConfigHolder.INSTANCE.isCuteStyle() ? 0 : 8);
        }
        // The second argument is null; the animation comes from the bundled asset path.
        LottieHelper.play((LottieAnimationView) inflate.findViewById(R.id.lottie_bg), null, "lottie/device_cleanse.json");
        bindVersion(inflate);
        return inflate;
    }
}
