/*
 * Manager for 3328 and Hi3751V350 models; adds nothing to ZtlManager.
 */
package device.platform;

import SolviLin.ZtlManager;

public final class Rk3328Manager extends ZtlManager {
}
