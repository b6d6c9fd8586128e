/*
 * A40 manager whose constructor reads the debug property straight from SystemProperties.
 */
package device.platform;

import SolviLin.ZtlManager;

import android.os.SystemProperties;

public final class A40Manager extends ZtlManager {

    public A40Manager() {
        if (SystemProperties.get("persist.sys.ztl.debug","false").equals("true")) {
        }
    }
}
