/*
 * Loads images into ImageView targets with Glide, differing in caching. loadImage and loadRounded
 * use automatic disk caching, and loadImageSkipMemory bypasses both the memory and disk caches.
 */
package app.helpers;

import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import app.view.RoundedCornersTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public final class ImageLoader {

    public static void loadImage(Context context, ImageView imageView, Object data) {
        // Cancels any earlier request bound to this view before the new load starts.
        Glide.with(context).clear(imageView);
        ((RequestBuilder) Glide.with(context).load(data).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imageView);
    }

    public static void loadImageSkipMemory(Context context, ImageView imageView, Object data) {
        Glide.with(context).clear(imageView);
        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(data).skipMemoryCache(true))
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }

    public static void loadRounded(Context context, ImageView imageView, Object data) {
        // The radius passed is dp2px(0), which is 0 pixels. Unlike the other two methods, this one
        // does not clear the view first.
        RoundedCornersTransformation transform = new RoundedCornersTransformation(SizeUtils.dp2px(0.0F));
        RequestOptions options = new RequestOptions().transform(transform);
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(data).apply(options).dontAnimate()).skipMemoryCache(false))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .dontAnimate())
                .into(imageView);
    }
}
