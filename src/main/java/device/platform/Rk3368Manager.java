/*
 * Manager for 3368 models; its constructor reads the debug property directly from
 * SystemProperties.
 */
package device.platform;

import SolviLin.ZtlManager;

import android.os.SystemProperties;

public final class Rk3368Manager extends ZtlManager {
    public Rk3368Manager() {
        if (SystemProperties.get("persist.sys.ztl.debug","false").equals("true")) {
        }
    }
}
