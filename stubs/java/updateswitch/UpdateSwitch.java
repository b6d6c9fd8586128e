// Stand-in for XUpdate's "wifi only" switch (XUpdate.isWifiOnly): when enabled, version checks run
// only over Wi-Fi (otherwise they fail with error 2001).
package updateswitch;

public final class UpdateSwitch {
    public static boolean enabled = false;

    private UpdateSwitch() {
    }
}
