/*
 * Manager for 3288 boards on release 7.1 in mode 0 and for "dolphin" models in mode 1. The mode
 * chosen in the constructor decides what gpioMap holds and where keep and unkeep requests go. Mode
 * 1 stores a log tag string in gpioMap and sends requests to a different settings service. Other
 * modes fill gpioMap with a pin-name table and use the base class behaviour. Both overrides read
 * the mode, so the type stored in gpioMap has to match it.
 */
package device.platform;

import SolviLin.ZtlManager;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;

public final class Rk3288Manager extends ZtlManager {
    // 模式1时为日志标签，其他模式时为GPIO编号表
    public Serializable gpioMap;

    public final int mode; //See switch or constructor for details
    public Rk3288Manager(int customerId) {
        mode = customerId;
        switch (mode) {
            case 1:
                this.gpioMap = "ZtlManagerH3";
                boolean logFlag = getSystemProperty("persist.sys.ztl.debug", "false").equals("true");
                break;
            default:
                // Numbers run in order within bank 0, eight pins per letter: the letter index
                // times 8 plus the pin digit. So GPIO0_C3 is 2*8+3 = 19, and GPIO0_D0 is 24, the
                // last entry.
                gpioMap = new HashMap<String, Integer>();
                ((HashMap) gpioMap).put("GPIO0_A0", 0);
                ((HashMap) gpioMap).put("GPIO0_A1", 1);
                ((HashMap) gpioMap).put("GPIO0_A2", 2);
                ((HashMap) gpioMap).put("GPIO0_A3", 3);
                ((HashMap) gpioMap).put("GPIO0_A4", 4);
                ((HashMap) gpioMap).put("GPIO0_A5", 5);
                ((HashMap) gpioMap).put("GPIO0_A6", 6);
                ((HashMap) gpioMap).put("GPIO0_A7", 7);
                ((HashMap) gpioMap).put("GPIO0_B0", 8);
                ((HashMap) gpioMap).put("GPIO0_B1", 9);
                ((HashMap) gpioMap).put("GPIO0_B2", 10);
                ((HashMap) gpioMap).put("GPIO0_B3", 11);
                ((HashMap) gpioMap).put("GPIO0_B4", 12);
                ((HashMap) gpioMap).put("GPIO0_B5", 13);
                ((HashMap) gpioMap).put("GPIO0_B6", 14);
                ((HashMap) gpioMap).put("GPIO0_B7", 15);
                ((HashMap) gpioMap).put("GPIO0_C0", 16);
                ((HashMap) gpioMap).put("GPIO0_C1", 17);
                ((HashMap) gpioMap).put("GPIO0_C2", 18);
                ((HashMap) gpioMap).put("GPIO0_C3", 19);
                ((HashMap) gpioMap).put("GPIO0_C4", 20);
                ((HashMap) gpioMap).put("GPIO0_C5", 21);
                ((HashMap) gpioMap).put("GPIO0_C6", 22);
                ((HashMap) gpioMap).put("GPIO0_C7", 23);
                ((HashMap) gpioMap).put("GPIO0_D0", 24);
                break;
        }
    }

    @Override
    public final void keepActivity(String packageName, int sec) {
        switch (mode) {
            case 1:
                if (context == null) {
                    Log.e("上下文为空，不执行", "请检查是否已调用setContext()");
                    return;
                }
                if (sec < 2) {
                    // The String cast relies on mode 1 having stored the tag in gpioMap. As in
                    // A33Manager, a short time is logged but the request still goes out.
                    Log.e((String) gpioMap, "sec can't < 2");
                }
                ComponentName componetName = new ComponentName("com.yian.yiansettings", "com.yian.yiansettings.BasicService");
                Intent intent = new Intent();
                intent.setComponent(componetName);
                intent.putExtra("cmd", "keepActivity");
                intent.putExtra("package", packageName);
                intent.putExtra("time", sec);
                context.startService(intent);
                break;
            default:
                // Other modes keep the base checks, including the early return for a time under 2
                // seconds.
                super.keepActivity(packageName,sec);
                break;
        }
    }

    @Override
    public final void unkeepActivity() {
        switch (mode) {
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
            default:
                super.unkeepActivity();
                break;
        }
    }

}
