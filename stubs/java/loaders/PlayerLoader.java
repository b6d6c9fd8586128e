// Stand-in for GSYVideoPlayer's ICacheManager: the media cache behind the player.
package loaders;

import android.content.Context;

import java.io.File;

public interface PlayerLoader {
    /** Whether the current media is served from the cache. */
    boolean isPlaying();

    /** Removes the cached copy named name in dir (all cached files in dir when name is null). */
    void loadLibrary(Context context, File dir, String name);

    void release();

    void setCallback(LoaderCallback callback);

    /** Told about the cache (ICacheAvailableListener); no events are sent by the default loader. */
    interface LoaderCallback {
    }
}
