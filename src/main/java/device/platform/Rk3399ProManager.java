/*
 * Manager for 3399pro models; because it extends BaseManager, the debug property is read three
 * times.
 */
package device.platform;

public final class Rk3399ProManager extends BaseManager {

    public Rk3399ProManager() {
        boolean logFlag = getSystemProperty("persist.sys.ztl.debug", "false").equals("true");
    }

}
