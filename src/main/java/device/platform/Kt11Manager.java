/*
 * Manager for kt11 models; inherits every behaviour of ZtlManager unchanged.
 */
package device.platform;

import SolviLin.ZtlManager;

public final class Kt11Manager extends ZtlManager {
}
