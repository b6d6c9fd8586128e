/*
 * Holds font caches and a font file extension (".ttf" by default) for a drawable, and takes the
 * AssetManager from the context of the View that serves as its callback.
 */
package app.asset;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;

import com.airbnb.lottie.model.MutablePair;

import com.airbnb.lottie.utils.Logger;

public final class FontAssetManager {
	public final MutablePair<String>               fontCache    = new MutablePair<>();
	public final HashMap                            fontFamilies = new HashMap<>();
	public final HashMap                            fontGlyphs   = new HashMap<>();
	public final AssetManager                       assetManager;
	public       String                             fontExtension;

	public FontAssetManager(Drawable.Callback callback) {
		this.fontExtension = ".ttf";

		// Without a View there is no context, so assetManager stays null and any later font read
		// has to check for that first.
		if (!(callback instanceof View)) {
			Logger.warning("LottieDrawable must be inside of a view for images to work.");
			assetManager = null;
			return;
		}

		assetManager = ((View) callback).getContext().getAssets();
	}
}
