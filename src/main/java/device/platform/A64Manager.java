/*
 * Manager for A64 and A33 models that builds a table from pin names PE1 to PE4 and PE7 to
 * integers, and reads the debug property directly.
 */
package device.platform;

import SolviLin.ZtlManager;

import android.os.SystemProperties;

import java.util.HashMap;

public final class A64Manager extends ZtlManager {

    /**
     * Raw HashMap from pin name to Integer, filled in the constructor.
     */
    public HashMap peMap;

    public A64Manager() {
        peMap = new HashMap();
        ((HashMap) peMap).put("PE1", 129);
        ((HashMap) peMap).put("PE2", 130);
        ((HashMap) peMap).put("PE3", 131);
        ((HashMap) peMap).put("PE4", 132);
        ((HashMap) peMap).put("PE7", 135);
        if (SystemProperties.get("persist.sys.ztl.debug","false").equals("true")) {
        }
    }

}
