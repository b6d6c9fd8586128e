// Stand-in for GSYVideoPlayer's default cache manager: this stand-in caches nothing, so media is
// always streamed; it can still remove files left in a cache directory.
package loaders;

import android.content.Context;

import java.io.File;

public class DefaultPlayerLoader implements PlayerLoader {
    private LoaderCallback callback;

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void loadLibrary(Context context, File dir, String name) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        if (name != null) {
            new File(dir, name).delete();
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public void release() {
        callback = null;
    }

    @Override
    public void setCallback(LoaderCallback callback) {
        this.callback = callback;
    }
}
