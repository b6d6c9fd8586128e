package app.asset;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;

import mb.h_2;

import v1.c_2;

public final class FontAssetManager {
	public final h_2                                fontCache    = new h_2();
	public final HashMap                            fontFamilies = new HashMap<>();
	public final HashMap                            fontGlyphs   = new HashMap<>();
	public final AssetManager                       assetManager;
	public       String                             fontExtension;

	/**
	 * Without a View host there is no Context, so assetManager stays null and only a log entry is
	 * written. Callers must handle a null manager.
	 */
	public FontAssetManager(Drawable.Callback callback) {
		this.fontExtension = ".ttf";

		if (!(callback instanceof View)) {
			c_2.b("LottieDrawable must be inside of a view for images to work.");
			assetManager = null;
			return;
		}

		assetManager = ((View) callback).getContext().getAssets();
	}
}
