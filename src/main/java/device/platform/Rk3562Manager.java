/*
 * Manager for rk3562 models; its constructor only reads the debug property again.
 */
package device.platform;

import SolviLin.ZtlManager;

public final class Rk3562Manager extends ZtlManager {

    public Rk3562Manager() {
        boolean logFlag = getSystemProperty("persist.sys.ztl.debug", "false").equals("true");
    }


}
