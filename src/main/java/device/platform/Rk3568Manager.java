/*
 * Manager for 3568, 3566 and 3588 models; its constructor only reads the debug property again.
 */
package device.platform;

import SolviLin.ZtlManager;

public final class Rk3568Manager extends ZtlManager {

    public Rk3568Manager() {
        boolean logFlag = getSystemProperty("persist.sys.ztl.debug", "false").equals("true");
    }


}
