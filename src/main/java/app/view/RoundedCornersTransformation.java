/*
 * Glide transformation that center-crops the image to the requested size and then draws it as a
 * rounded rectangle with the configured corner radius in pixels. The output is an ARGB_4444
 * bitmap, taken from the pool when it returns one and created otherwise. The source is painted
 * through a bitmap shader, so the rounded shape cuts the image instead of being drawn over it.
 */
package app.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public final class RoundedCornersTransformation extends BitmapTransformation {

    public float radius;
    public RoundedCornersTransformation(int mRadius) {
        // The int radius is widened to a float and used for both the x and y radius, so the
        // corners are circular arcs.
        radius = mRadius;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // 获取bitmap
        Bitmap source = toTransform;
        // After this the source matches the output size. For example, a 400×300 image cropped to
        // 200×200 is scaled by 2/3 to about 267×200, and the central 200×200 is kept.
        source = TransformationUtils.centerCrop(pool, source, outWidth, outHeight);

        // ARGB_4444 keeps an alpha channel, which the corners outside the rounded shape need, at 4
        // bits per channel.
        Bitmap target = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_4444);

        // 如果target为null 需要手动创建一个bitmap
        if (target == null) {
            target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_4444);
        }

        // 根据画布和bitmap创建shader,然后创建圆角
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        // The clamp mode never takes effect, because the rectangle below is exactly the size of
        // the source.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());

        canvas.drawRoundRect(rectF, radius, radius, paint);

        return target;
    }
}
