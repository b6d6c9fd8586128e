package test.net;

import com.blankj.utilcode.util.NetworkUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The public internet for tests: utilcode's NetworkUtils.isAvailable asks DNS for a public host
 * (then pings a public address), which a test host neither has nor may reach. Here the internet is
 * up; whether the app's own server answers stays with the server stand-in. Used with
 * {@code @Config(shadows = ShadowNetworkUtils.class, instrumentedPackages = "com.blankj.utilcode.util")}.
 */
@Implements(NetworkUtils.class)
public class ShadowNetworkUtils {
    @Implementation
    protected static boolean isAvailable() {
        return true;
    }
}
