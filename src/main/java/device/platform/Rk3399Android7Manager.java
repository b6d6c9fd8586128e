/*
 * Manager for 3399 boards on release 7.1; it reads the debug property directly from
 * SystemProperties.
 */
package device.platform;

import SolviLin.ZtlManager;

import android.os.SystemProperties;

public final class Rk3399Android7Manager extends ZtlManager {
    public Rk3399Android7Manager() {
        if (SystemProperties.get("persist.sys.ztl.debug","false").equals("true")) {
        }
    }
}
