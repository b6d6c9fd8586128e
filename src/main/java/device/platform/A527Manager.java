/*
 * A527 manager; its constructor only reads the debug property again.
 */
package device.platform;

import SolviLin.ZtlManager;

public final class A527Manager extends ZtlManager {
    public A527Manager() {
        boolean logFlag = getSystemProperty("persist.sys.ztl.debug", "false").equals("true");
    }
}
