/*
 * Manager for u202 and w400 models and parent of Rk3399ProManager; its constructor only reads the
 * debug property again.
 */
package device.platform;

import SolviLin.ZtlManager;

import java.util.HashMap;

public class BaseManager extends ZtlManager {

    public BaseManager() {
        new HashMap<>();
        boolean logFlag = getSystemProperty("persist.sys.ztl.debug", "false").equals("true");
    }
}
