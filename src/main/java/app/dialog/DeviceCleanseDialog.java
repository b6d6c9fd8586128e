/*
 * Device-cleanse screen for the 1024 x 768 layout: it inflates the layout with immersive sticky
 * flags on the root, shows the cute logo only in cute style, loads two mipmap icons into their
 * image views through ImageLoader.loadRounded, and binds the version label.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.core.OrderConfigHolder;
import app.helpers.ImageLoader;

import com.auto.dh_pad.R;

/**
 * 尺寸: 1024 x 768
 * 设备清洁
 */
public final class DeviceCleanseDialog extends BaseDialogFragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_device_cleanse_1024x768, null);
        inflate.setSystemUiVisibility(4098);
        ImageView imageView = inflate.findViewById(R.id.img_logo_cute);
        if (imageView != null) {
            imageView.setVisibility(OrderConfigHolder.INSTANCE.isCuteStyle() ? 0 : 8);
        }
        ImageView imageView2 = inflate.findViewById(R.id.img_device_cleanse);
        // getContext() is non-null here because onCreateView runs while the fragment is attached.
        ImageLoader.loadRounded(getContext(), imageView2, R.mipmap.icon_device_cleanse);
        ImageView imageView3 = inflate.findViewById(R.id.img_device_cleanse_m);
        ImageLoader.loadRounded(getContext(), imageView3, R.mipmap.icon_device_cleanse_m);
        bindVersion(inflate);
        return inflate;
    }
}
