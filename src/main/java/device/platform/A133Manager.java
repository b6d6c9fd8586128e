/*
 * Manager for A133 models; its constructor only reads the debug property again.
 */
package device.platform;

import SolviLin.ZtlManager;

public final class A133Manager extends ZtlManager {

    public A133Manager() {
        boolean logFlag = getSystemProperty("persist.sys.ztl.debug", "false").equals("true");
    }

}
