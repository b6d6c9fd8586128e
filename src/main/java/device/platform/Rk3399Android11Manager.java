/*
 * Manager for 3399 boards on release 11; its constructor only reads the debug property again.
 */
package device.platform;

import SolviLin.ZtlManager;

public final class Rk3399Android11Manager extends ZtlManager {

    public Rk3399Android11Manager() {
        boolean logFlag = getSystemProperty("persist.sys.ztl.debug", "false").equals("true");
    }

}
