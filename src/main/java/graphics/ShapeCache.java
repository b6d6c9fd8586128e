/*
 * Keeps up to 20 LottieComposition objects by key in a shared LRU cache. Adding a 21st entry
 * evicts the least recently used one.
 */
package graphics;

import com.airbnb.lottie.LottieComposition;

import androidx.collection.LruCache;

public final class ShapeCache {
    public static final ShapeCache instance = new ShapeCache();

    public final LruCache<String, LottieComposition> entries = new LruCache<>(20);

    public final void put(String shapeKey, LottieComposition shape) {
        // A null key is skipped because androidx LruCache rejects null keys.
        if (shapeKey == null) {
            return;
        }
        LruCache<String, LottieComposition> cache = this.entries;
        cache.put(shapeKey, shape);
    }
}
