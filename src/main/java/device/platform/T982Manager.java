/*
 * Manager for t982_ models whose setDesktopName also starts the permission controller's role
 * service between writing the name property and running sync.
 */
package device.platform;

import SolviLin.ZtlManager;

import android.content.ComponentName;
import android.content.Intent;

public final class T982Manager extends ZtlManager {
    /**修改Home桌面*/
    @Override
    public final void setDesktopName(String type) {
        setDesktopNameProperty(type);
        Intent intent = new Intent();
        ComponentName componetName = new ComponentName(
                "com.android.permissioncontroller",
                "com.android.permissioncontroller.role.service.RoleControllerServiceImpl");
        intent.setComponent(componetName);
        // context is used without a null check, so setContext must be called first.
        this.context.startService(intent);
        runRootStatus("sync");
    }

}
