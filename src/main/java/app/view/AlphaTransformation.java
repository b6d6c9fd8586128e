/*
 * Glide bitmap transformation that redraws each source bitmap at a fixed 70% opacity onto a new
 * bitmap with the source's width, height and config. The requested output size is not applied. The
 * alpha is written into the disk cache key, so results with this transformation are cached apart
 * from others.
 */
package app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import kotlin.text.Charsets;

public final class AlphaTransformation extends BitmapTransformation {

    public final float alpha = 0.7f;

    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        byte[] bytes = ("AlphaTransformation" + this.alpha).getBytes(Charsets.UTF_8);
        messageDigest.update(bytes);
    }

    public final Bitmap transform(BitmapPool pool, Bitmap bitmap, int i, int i2) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        // Alpha is scaled to the 0–255 range: 0.7 × 255 = 178.5, truncated by the int cast to 178.
        paint.setAlpha((int) (this.alpha * ((float) 255)));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return createBitmap;
    }
}
