/*
 * Manager shared by two kinds of board, chosen by mode: mode 1 serves "QUAD-CORE A33 y3" models
 * and mode 0 serves 3126/3128 boards on release 7.1. Mode 1 sends keep and unkeep requests to a
 * different settings service package, while every other mode defers to the base class. The mode is
 * fixed at construction and read by both overrides.
 */
package device.platform;

import SolviLin.ZtlManager;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

public final class A33Manager extends ZtlManager {


    /**
     * Log tag for mode 1; any other mode replaces it with "Arctan" in the constructor.
     */
    public String logTag = "ZtlManagerA33";

    public final int mode; //See switch or constructor for details
    public A33Manager(int customerId) {
        mode = customerId;
        // case 1 still matches before default despite the written order, since a Java switch picks
        // its label by value.
        switch (mode) {
            default:
                logTag = "Arctan";
                boolean logFlag = getSystemProperty("persist.sys.ztl.debug", "false").equals("true");
                break;
            case 1:
                logFlag = getSystemProperty("persist.sys.ztl.debug", "false").equals("true");
                break;
        }
    }

    @Override
    public final void keepActivity(String packageName, int sec) {
        switch (mode) {
            default:
                super.keepActivity(packageName,sec);
                break;
            case 1:
                if (context == null) {
                    Log.e("上下文为空，不执行", "请检查是否已调用setContext()");
                    return;
                }
                // Unlike the base method, a short time is only logged and the request is still
                // sent.
                if (sec < 2) {
                    Log.e(logTag, "sec can't < 2");
                }
                ComponentName componetName = new ComponentName("com.yian.yiansettings", "com.yian.yiansettings.BasicService");
                Intent intent = new Intent();
                intent.setComponent(componetName);
                intent.putExtra("cmd", "keepActivity");
                intent.putExtra("package", packageName);
                intent.putExtra("time", sec);
                context.startService(intent);
                break;
        }
    }

    @Override
    public final void unkeepActivity() {
        switch (mode) {
            default:
                super.unkeepActivity();
                break;
            case 1:
                if (context == null) {
                    Log.e("上下文为空，不执行", "请检查是否已调用setContext()");
                    return;
                }
                ComponentName componetName = new ComponentName("com.yian.yiansettings", "com.yian.yiansettings.BasicService");
                Intent intent = new Intent();
                intent.setComponent(componetName);
                intent.putExtra("cmd", "unkeepActivity");
                context.startService(intent);
                break;
        }
    }



}
