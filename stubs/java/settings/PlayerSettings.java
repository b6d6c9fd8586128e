// Stand-in for GSYVideoPlayer's CacheFactory: which cache manager class the player uses.
package settings;

public final class PlayerSettings {
    /** A loaders.PlayerLoader class; null = loaders.DefaultPlayerLoader. */
    public static Class<?> loaderClass;

    private PlayerSettings() {
    }
}
