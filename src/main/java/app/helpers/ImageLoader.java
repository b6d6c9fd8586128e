package app.helpers;

import android.content.Context;
import android.widget.ImageView;

import app.core.ByteUtils;
import app.view.RoundedCornersTransformation;
import cache.CacheMode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import imaging.ImageOptions;

public final class ImageLoader {

    public static void loadImage(Context context, ImageView imageView, Object data) {
        // Clearing first stops an earlier request for this view from landing after the new one.
        Glide.with(context).clear(imageView);
        ((RequestBuilder) Glide.with(context).load(data).f(CacheMode.DEFAULT)).into(imageView);
    }

    /**
     * Same as loadImage, but with CacheMode.BYPASS and s(true) in the request chain.
     */
    public static void loadImageSkipMemory(Context context, ImageView imageView, Object data) {
        Glide.with(context).clear(imageView);
        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(data).s(true))
                .f(CacheMode.BYPASS))
                .into(imageView);
    }

    /**
     * The corner transform is passed with true to withTransform, and the request also uses
     * CacheMode.DEFAULT.
     */
    public static void loadRounded(Context context, ImageView imageView, Object data) {
        RoundedCornersTransformation transform = new RoundedCornersTransformation(ByteUtils.toPixels(0.0F));
        ImageOptions options = new ImageOptions().withTransform(transform, true);
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(data).b(options).n()).s(false))
                .f(CacheMode.DEFAULT))
                .g())
                .into(imageView);
    }
}
