/*
 * Picks one device-specific manager per getInstance lifetime by reading a model string from system
 * properties, falling back to Build.MODEL, and exposes shared helpers that the subclasses inherit.
 * The root shell helpers write a command to the stdin of su or testsu and collect either its text
 * output or its exit status. getSystemProperty tries reflection first and uses the shell only if
 * reflection throws. Methods that start services build explicit Intents and return early on a null
 * context, so setContext must be called before them. The subclasses shown override keepActivity,
 * unkeepActivity or setDesktopName where the target differs per board.
 */
package SolviLin;

import device.platform.ExceptionFormatter;
import device.platform.Rk312xLegacyManager;
import device.platform.A33Manager;
import device.platform.Rk3288Manager;
import device.platform.Rk3328Manager;
import device.platform.Rk3368Manager;
import device.platform.Rk3399Android7Manager;
import device.platform.Rk3399ProManager;
import device.platform.Rk3399Android11Manager;
import device.platform.Rk3562Manager;
import device.platform.Rk3568Manager;
import device.platform.Rk3576Manager;
import device.platform.A133Manager;
import device.platform.A64Manager;
import device.platform.A40Manager;
import device.platform.A527Manager;
import device.platform.A733Manager;
import device.platform.T982Manager;
import device.platform.BaseManager;
import device.platform.Kt11Manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.CloseUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class ZtlManager {

	/**
	 * Built by getInstance; once it is set, later getInstance calls return it unchanged without
	 * reading any property again.
	 */
	public static ZtlManager instance;
	/**
	 * Needed by every method that starts a service; set it with setContext before calling them.
	 */
	public Context context;

	/**
	 * Model string resolved by getInstance and used for subclass matching; a value read through
	 * getprop may still end with a newline, which the substring tests tolerate.
	 */
	public static String currentModel;

	/**
	 * Resolves the model lazily in three steps, then maps it to a subclass by substring tests in a
	 * fixed order where the first match wins. More specific keys such as "3399pro" and "QUAD-CORE
	 * A33 y3" sit above the broader "3399" and "A33". Unmatched models end up with a plain
	 * ZtlManager. So do 3399 or 3126/3128 boards whose release matches none of their version
	 * checks.
	 */
	public static ZtlManager getInstance() {
		if (instance == null) {
			String model = "";
			// 厂商定制设备检查
			try {
				try {
					// Reflection into the hidden SystemProperties class; any failure here drops to
					// the root getprop path in the catch.
					Class<?> clazz = Class.forName("android.os.SystemProperties");
					Method method = clazz.getDeclaredMethod("get", String.class);
					model = (String) method.invoke(clazz.newInstance(), "ro.ztl.model");
					if (TextUtils.isEmpty(model)) {
						model = "";
					}
				} catch (Exception e) {
					// runRootCommand returns "" when every attempt fails and otherwise output
					// ending in a newline, which is why the later emptiness test trims.
					model = runRootCommand("getprop ro.ztl.model");
					if (model.isEmpty()) {
						model = "";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// trim() makes a getprop result of just "\n" count as empty, so the next source is
			// tried.
			if (model.trim().equals("")) {
				// 获取系统机型
				try {
					try {
						Class<?> clazz = Class.forName("android.os.SystemProperties");
						Method method = clazz.getDeclaredMethod("get", String.class);
						model = (String) method.invoke(clazz.newInstance(), "ro.product.system.model");
						if (TextUtils.isEmpty(model)) {
							model = "";
						}
					} catch (Exception e) {
						model = runRootCommand("getprop ro.product.system.model");
						if (model.isEmpty()) {
							model = "";
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both property lookups came back blank, so Build.MODEL is used; an "IC2" device
				// is rewritten to "rk3288" so it takes the 3288 branches below.
				if (model.trim().equals("")) {
					// 使用设备型号
					model = Build.MODEL;
					if (model.equals("IC2")) {
						model = "rk3288";
					}
				}
			}
			currentModel = model;
			// A 3288 model on release 5.1 keeps the base class. The same model on 7.1 reaches
			// Rk3288Manager(0) further down, and a 3288 on any other release falls through to the
			// default.
			if (currentModel.contains("3288") && Build.VERSION.RELEASE.contains("5.1")) {
				instance = new ZtlManager();
			}
			else if (currentModel.contains("dolphin")) {
				// "dolphin" models get mode 1 of Rk3288Manager, which routes keepActivity and
				// unkeepActivity to another service.
				instance = new Rk3288Manager(1);
			}
			else if (currentModel.contains("t982_")) {
				instance = new T982Manager();
			}
            else if (currentModel.contains("3399pro")) {
	            // Must stay above the plain "3399" branch; with the order swapped, a model such as
	            // "rk3399pro" would match "3399" first.
	            instance = new Rk3399ProManager();
            }
			else if(currentModel.contains("3399"))
			{
				// Only releases containing "7.1" or "11" get a subclass; any other release leaves
				// instance null for the default below.
				String verStr = Build.VERSION.RELEASE;
				if (verStr.contains("7.1"))
					instance = new Rk3399Android7Manager();
				else if (verStr.contains("11"))
					instance = new Rk3399Android11Manager();
			}
			else if (currentModel.contains("3288") && Build.VERSION.RELEASE.contains("7.1")) {
				instance = new Rk3288Manager(0);
			}
			else if (currentModel.contains("3328")) {
				instance = new Rk3328Manager();
			}
			else if (currentModel.contains("3368")) {
				instance = new Rk3368Manager();
			}
			else if (currentModel.contains("3126") || currentModel.contains("3128")) {
				// 3126/3128 boards reuse A33Manager in mode 0 on 7.1 and the legacy manager on
				// 4.4; other releases fall to the default.
				String x = Build.VERSION.RELEASE;
				if (x.contains("7.1"))
					instance = new A33Manager(0);
				else if (x.contains("4.4"))
					instance = new Rk312xLegacyManager();
			}
			else if (currentModel.contains("QUAD-CORE A33 y3")) {
				instance = new A33Manager(1);
			}
			else if (currentModel.contains("A64") || currentModel.contains("A33")) {
				instance = new A64Manager();
			}
			else if (currentModel.contains("A40")) {
				instance = new A40Manager();
			}
			else if (currentModel.contains("u202") || currentModel.contains("w400")) {
				instance = new BaseManager();
			}
			else if (currentModel.contains("3568") || currentModel.contains("3566") || currentModel.contains("3588")) {
				instance = new Rk3568Manager();
			} else if (currentModel.contains("kt11")) {
				instance = new Kt11Manager();
			}
			else if (currentModel.contains("Hi3751V350")) {
				instance = new Rk3328Manager();
			}
			// 全志A133
			else if (currentModel.contains("A133")) {
				instance = new A133Manager();
			}
			// 瑞芯微3576
            else if (currentModel.contains("rk3576")) {
                // contains is case-sensitive, so this branch needs a lowercase "rk3576"; an
                // uppercase "RK3576" matches no branch and gets the default.
                instance = new Rk3576Manager();
            }
			// 瑞芯微3562
            else if (currentModel.contains("rk3562")) {
                instance = new Rk3562Manager();
            }
			// 全志A527
            else if (currentModel.contains("A527")) {
                instance = new A527Manager();
            }
			// 全志A733
            else if (currentModel.contains("A733")) {
                instance = new A733Manager();
            }
			// 默认 base
			if (instance == null) {
				instance = new ZtlManager();
			}
		}
		return instance;
	}

	/**
	 * 超级用户权限，执行shell命令
	 * @param paramString 命令
	 */
	public static String runRootCommand(String paramString) {
        String res = "";
		try {
            // Above API level 29 with /system/xbin/testsu present, testsu is used, otherwise su.
            // If that throws, testsu is tried, then su once more, and each failure is only logged.
            // The result stays "" when all attempts throw.
            if (Build.VERSION.SDK_INT > 29 && new File("/system/xbin/testsu").exists()) {
                res = execAndRead("testsu",paramString);
            } else {
                res = execAndRead("su",paramString);
            }
		} catch (IOException | InterruptedException e1) {
			Log.e("exec su failed", "exec su failed.trying testsu:" + paramString);
			try {
				res = execAndRead("testsu", paramString);
			} catch (IOException | InterruptedException e) {
				Log.e("exec testsu failed",paramString + " exec failed.");
				try{
					res = execAndRead("su",paramString);
				}catch (Exception e2){
					Log.e("exec failed",paramString + " exec failed.");
				}
			}
		}
		return res;
	}

    /**
     * Starts the program as a shell, writes the command and then "exit" to its stdin, and reads
     * stdout to end of stream. The "exit" line ends the shell and closes stdout; without it the
     * read loop would block. Stderr is read only when stdout gave nothing, so a command printing
     * to both returns just its stdout. Streams are closed and the process destroyed in finally,
     * even when reading throws.
     */
    public static String execAndRead(String programName, String paramString) throws IOException, InterruptedException {
        Process localProcess = Runtime.getRuntime().exec(programName);
        DataOutputStream localDataOutputStream = new DataOutputStream(localProcess.getOutputStream());
        DataInputStream por = new DataInputStream(localProcess.getInputStream());//正常输出
        DataInputStream pee = new DataInputStream(localProcess.getErrorStream());//错误输出
        try {
            String line = null;
            line = paramString + "\n";
            localDataOutputStream.writeBytes(line);
            localDataOutputStream.flush();
            try {
                // Pauses 100 ms between the command and the exit line; an interruption of this
                // sleep is swallowed.
                Thread.sleep(100);
            } catch (Exception e) {
            }
            localDataOutputStream.writeBytes("exit\n");
            localDataOutputStream.flush();

            BufferedReader read = new BufferedReader(new InputStreamReader(por));
            String result = "";
            // Builds result from result, the line and "\n" through two nested
            // ExceptionFormatter.concat calls, matching the stderr loop below, which appends the
            // line and a newline directly.
            while ((line = read.readLine()) != null) {//逐行读文本行
                result = ExceptionFormatter.concat(ExceptionFormatter.concat(result, line), "\n");
            }

            try {
                if(result == null || result.equals("")){
                    read = new BufferedReader(new InputStreamReader(pee));
                    while ((line = read.readLine()) != null) {//逐行读文本行
                        result +=line;
                        result +="\n";
                    }
                }

            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // Called only after both streams are drained, so the process has finished before
            // destroy in finally.
            localProcess.waitFor();
            return result;
        } finally {
            CloseUtils.closeIOQuietly(localDataOutputStream, por, pee);
            localProcess.destroy();
        }
    }

    /**
     * Uses the same stdin protocol as execAndRead but has no pause and reads no output. It returns
     * the shell's exit status: a bare "exit" makes the shell exit with the status of the last
     * command, so this is the command's own status.
     */
    public final int execAndWait(String command, String paramString) throws IOException, InterruptedException {
        Process localProcess = Runtime.getRuntime().exec(command);
        DataOutputStream localDataOutputStream = new DataOutputStream(localProcess.getOutputStream());
        try {
            String line = null;
            line = paramString + "\n";
            localDataOutputStream.writeBytes(line);
            localDataOutputStream.flush();
            localDataOutputStream.writeBytes("exit\n");
            localDataOutputStream.flush();
            int result = localProcess.waitFor();
            return result;
        } finally {
            CloseUtils.closeIOQuietly(localDataOutputStream, localProcess.getInputStream(), localProcess.getErrorStream());
            localProcess.destroy();
        }
    }
    
    public final int runRootStatus(String paramString) {
        // Stays -1 when both attempts throw. The first attempt chooses testsu or su as
        // runRootCommand does, with a single testsu retry on an exception. Example: "sync"
        // succeeding under su returns 0.
        int result = -1;
        try {
            if (Build.VERSION.SDK_INT > 29 && new File("/system/xbin/testsu").exists()) {
                result = execAndWait("testsu", paramString);
            } else {
                result = execAndWait("su", paramString);
            }
        } catch (Exception e1) {
            Log.e("ZtlManager", "su失败,正在尝试testsu " + paramString);
            try {
                result = execAndWait("testsu", paramString);
            } catch (Exception e) {
                Log.e("ZtlManager", "testsu失败\r" + paramString + "\r执行失败");
                e1.printStackTrace();
            }
        }
        return result;
    }
	
	/**
	 * 获取系统属性
	 * @return 如果没有系统属性，返回以下默认值
	 */
	public final String getSystemProperty(String key, String defaultResult) {
		String result;
		// Reflection returns "" for an unset key, which yields defaultResult without trying the
		// shell. Only an exception from reflection leads to the root getprop fallback, whose
		// newlines are stripped. Example: ("persist.sys.ztl.debug", "false") on a device without
		// that property returns "false".
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getDeclaredMethod("get", String.class);
			// get is static, so the receiver passed to invoke is null.
			result = (String) get.invoke(null, key);
			if (!TextUtils.isEmpty(result)) {
				return result;
			}
		} catch (Exception e) {
			String cmd = "getprop " + key;
            result = runRootCommand(cmd);
            result = result.replace("\n", "");
            if (!result.isEmpty())
                return result;
		}
		return defaultResult;
	}

	/**
	 * 将某个app保持前台
	 *
	 * @param packageName 该app包名
	 * @param sec         保持时间(秒)
	 */
	public void keepActivity(String packageName, int sec) {
		// Requires a context and a time of at least 2 seconds; otherwise it only logs and sends
		// nothing.
		if (this.context == null) {
			Log.e("上下文为空，不执行", "请检查是否已调用setContext()");
			return;
		}
		// A value of 0, 1 or less is rejected here, whereas A33Manager and Rk3288Manager in mode 1
		// only log this case and still send.
		if (sec < 2) {
			Log.e("ZtlManager", "sec can't < 2");
			return;
		}
		// The request consists of cmd "keepActivity", the package name and the time in seconds as
		// an int extra.
		ComponentName componetName = new ComponentName("com.ztl.appservice", "com.ztl.appservice.BasicService");
		Intent intent = new Intent();
		intent.setComponent(componetName);
		intent.putExtra("cmd", "keepActivity");
		intent.putExtra("package", packageName);
		intent.putExtra("time", sec);
		this.context.startService(intent);
	}

	/**
	 * 停止将某个app保持前台
	 */
	public void unkeepActivity() {
		if (this.context == null) {
			Log.e("上下文为空，不执行", "请检查是否已调用setContext()");
			return;
		}
		// Same service as keepActivity with cmd "unkeepActivity" and no other extras, so it takes
		// no package argument.
		ComponentName componetName = new ComponentName("com.ztl.appservice", "com.ztl.appservice.BasicService");
		Intent intent = new Intent();
		intent.setComponent(componetName);
		intent.putExtra("cmd", "unkeepActivity");
		this.context.startService(intent);
	}

	/**
	 * 修改Home
	 *
	 * @param packageName 包名
	 * @param activity    页面路径
	 */
	public final void setLauncher(String packageName, String activity) {
		if (this.context == null) {
			Log.e("上下文为空，不执行", "请检查是否已调用setContext()");
			return;
		}
		// Targets the helper service rather than the app service used by keepActivity, building
		// the same request sendHelperCommand would with cmd "setLauncher".
		ComponentName componetName = new ComponentName("com.ztl.helper", "com.ztl.helper.ZTLHelperService");
		Intent intent = new Intent();
		intent.setComponent(componetName);
		intent.putExtra("cmd", "setLauncher");
		intent.putExtra("package", packageName);
		intent.putExtra("activity", activity);
		this.context.startService(intent);
	}

	/**
	 * 设置上下文
	 */
	public final void setContext(Context context) {
		// A null context is logged but still stored, so passing null also clears a context set
		// earlier.
		if (context == null) {
			Log.e("context ", "设置为空");
		}
		this.context = context;
	}

	/**
	 * 通过设置系统属性修改桌面名称
	 * @param desktopName 改名称
	 */
	public void setDesktopName(String desktopName) {
		// Writes the name property, then runs "sync" as root and ignores its status. A733Manager
		// and T982Manager also start a role service in between, and Rk312xLegacyManager does
		// nothing.
		setDesktopNameProperty(desktopName);
		runRootStatus("sync");
	}

    /**
     * 设置系统属性
     * @param desktopName 改名称
     */
    public final void setDesktopNameProperty(String desktopName) {
        // Any failure is printed and swallowed, so setDesktopName still runs sync afterwards.
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);
            set.invoke(c, "persist.ztl.desktopName", desktopName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void uninstallWlzPad() {
		try {
			// Runs pm uninstall as root for the fixed package; the status from runRootStatus is
			// dropped, so the outcome is not checked.
			runRootStatus("pm uninstall com.auto.wlz_pad");
		} catch (Exception e) {
			Log.e("ZtlManager", "uninstall package com.auto.wlz_pad faild");
		}
	}

    public ZtlManager() {
    	// Runs through super() before every subclass constructor body. Each manager therefore
    	// reads the debug flag here, through a root shell when reflection fails, and subclasses
    	// that read it again do so a second time.
    	boolean logFlag = getSystemProperty("persist.sys.ztl.debug","false").equals("true");
    }

	/**
	 * Sends one command with its extras to the ZTL helper service, like setLauncher.
	 */
	private void sendHelperCommand(String cmd, Intent extras) {
		// Fills in the component and cmd on the caller's Intent, so callers add only the argument
		// extras; with no context the request is dropped after logging.
		if (this.context == null) {
			Log.e("上下文为空，不执行", "请检查是否已调用setContext()");
			return;
		}
		extras.setComponent(new ComponentName("com.ztl.helper", "com.ztl.helper.ZTLHelperService"));
		extras.putExtra("cmd", cmd);
		this.context.startService(extras);
	}

	/**
	 * 置灰（禁用）或恢复某个组件
	 */
	public void setGrayForComponent(boolean gray, String className, String packageName) {
		// The class name travels in the "activity" extra, the same key setLauncher uses for its
		// activity path.
		Intent intent = new Intent();
		intent.putExtra("gray", gray);
		intent.putExtra("package", packageName);
		intent.putExtra("activity", className);
		sendHelperCommand("setGrayForComponent", intent);
	}

	/**
	 * 屏蔽或恢复返回键
	 */
	public void setForbiddenBackKey(boolean forbidden) {
		Intent intent = new Intent();
		intent.putExtra("forbidden", forbidden);
		sendHelperCommand("setForbiddenBackKey", intent);
	}

	/**
	 * 启用或屏蔽 Home 键
	 */
	public void setHomeKey(boolean enabled) {
		// The flag is sent under the extra key "enable".
		Intent intent = new Intent();
		intent.putExtra("enable", enabled);
		sendHelperCommand("setHomeKey", intent);
	}
}
