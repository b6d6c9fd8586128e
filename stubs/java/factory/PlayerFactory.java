// Stand-in for GSYVideoPlayer's PlayerFactory: which player core class the manager creates.
package factory;

public final class PlayerFactory {
    /** An engine.PlayerCore class; null = player.DefaultPlayerCore. */
    public static Class<?> coreClass;

    private PlayerFactory() {
    }
}
