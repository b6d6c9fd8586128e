/*
 * Manager for rk3576 models; its constructor only reads the debug property again.
 */
package device.platform;

import SolviLin.ZtlManager;

public final class Rk3576Manager extends ZtlManager {

    public Rk3576Manager() {
        boolean logFlag = getSystemProperty("persist.sys.ztl.debug", "false").equals("true");
    }


}
