/*
 * Keeps a drawable's image assets keyed by id and lets callers attach a decoded bitmap to one of
 * them. The constructor normalises the folder path and takes the context from a View callback, and
 * setBitmap writes under a shared lock.
 */
package app.asset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.ImageAssetDelegate;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.utils.Logger;

/**
 *
 * 对位图资源
 */
public final class ImageAssetManager {
	/**
	 * 保证多线程安全
	 */
	public static final Object                      LOCK = new Object();

	public final String                             imagesFolder;
	public final Context                            context;
	public final Map<String, LottieImageAsset>                  images;
	public ImageAssetDelegate                                delegate;

	public ImageAssetManager(Drawable.Callback callback, String imagesFolder, ImageAssetDelegate delegate, Map<String, LottieImageAsset> imageAssets) {
		//保证文件夹的正确
		if (!TextUtils.isEmpty(imagesFolder) && imagesFolder.charAt(imagesFolder.length() - 1) != '/') {
			// A non-empty folder gets a trailing slash, so "images" becomes "images/"; null, empty
			// or already slashed values are kept as they are.
			this.imagesFolder = imagesFolder + '/';
		} else {
			this.imagesFolder = imagesFolder;
		}

		/**
		 * 保证上下文
		 */
		if (!(callback instanceof View)) {
			Logger.warning("LottieDrawable must be inside of a view for images to work.");
			// Without a View, the given assets and delegate are dropped and an empty map is used,
			// so a later setBitmap on any key throws NullPointerException.
			images = new HashMap<>();
			context = null;
			return;
		}

		context = ((View) callback).getContext();
		images = imageAssets;
		this.delegate = delegate;
	}



	public final Bitmap setBitmap(String key, Bitmap bitmap) {
		// LOCK is static, so bitmap writes from every instance run one at a time.
		synchronized (LOCK) {
			images.get(key).setBitmap(bitmap);
			return bitmap;
		}
	}
}
