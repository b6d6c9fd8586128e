/*
 * Manager for 3126/3128 boards on release 4.4; setDesktopName is overridden to do nothing.
 */
package device.platform;

import SolviLin.ZtlManager;

public final class Rk312xLegacyManager extends ZtlManager {
    /**
     * Empty override: neither the name property nor sync is touched.
     */
    @Override
    public final void setDesktopName(String s) {
    }

    public Rk312xLegacyManager() {
        boolean logFlag = getSystemProperty("persist.sys.ztl.debug", "false").equals("true");
    }
}
