/*
 * Finds usable serial device nodes among fixed candidate paths: ttyUSB10 to ttyUSB19 for the USB
 * port, and /dev/ttyS2 and /dev/ttyS3 for the others. getInstance fills the candidate lists and
 * logs each USB candidate's vendor id once before publishing the instance. Each find method stores
 * the first candidate whose mapped node is readable and writable and reports whether one was
 * found. getDeviceInfo separately parses a PadDeviceBean from the device info saved in AppPrefs.
 */
package app.core;

import android.text.TextUtils;

import app.bean2.PadDeviceBean;
import app.json.JsonUtils;
import app.helpers.AppLog;
import app.helpers.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UsbPortScanner {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully set up scanner.
     */
    public static volatile UsbPortScanner instance;

    public File usbPort = null;
    public File ttyS2Port = null;
    public File ttyS3Port = null;

    public ArrayList<File> usbPortCandidates = new ArrayList<>();
    public ArrayList<File> ttyS2Candidates = new ArrayList<>();
    public ArrayList<File> ttyS3Candidates = new ArrayList<>();

    public static UsbPortScanner getInstance() {
        if (instance == null) {
            synchronized (UsbPortScanner.class) {
                if (instance == null) {
                    UsbPortScanner scanner = new UsbPortScanner();
                    scanner.initUsbCandidates();
                    scanner.ttyS2Candidates.clear();
                    scanner.ttyS2Candidates.add(new File("/dev/ttyS2"));
                    scanner.ttyS3Candidates.clear();
                    scanner.ttyS3Candidates.add(new File("/dev/ttyS3"));
                    scanner.logUsbVendorIds();
                    // Assigned last, after the lists are filled and vendor ids logged, so the
                    // unlocked fast path never returns a half-built scanner.
                    instance = scanner;
                }
            }
        }
        return instance;
    }

    public static boolean isPortUsable(File device) {
        // Readability and writability are checked on the node SerialPort.mapDevice returns, not on
        // the candidate path itself.
        File node = android.serialport.SerialPort.mapDevice(device);
        return node.canRead() && node.canWrite();
    }


    /**
     * Candidates are tried in list order, so ttyUSB10 wins over ttyUSB11 when both are usable; a
     * failed search leaves usbPort as it was.
     */
    public final boolean findUsbPort() {
        for (File port : usbPortCandidates) {
            if (isPortUsable(port)) {
                usbPort = port;
                return true;
            }
        }
        return false;
    }

    public final boolean findTtyS3Port() {
        for (File port : ttyS3Candidates) {
            if (isPortUsable(port)) {
                ttyS3Port = port;
                return true;
            }
        }
        return false;
    }

    public final boolean findTtyS2Port() {
        for (File port : ttyS2Candidates) {
            if (isPortUsable(port)) {
                ttyS2Port = port;
                return true;
            }
        }
        return false;
    }

    public final PadDeviceBean getDeviceInfo() {
        try {
            String deviceInfo = AppPrefs.getDeviceInfo();
            AppLog.logMessage("Device info:" + deviceInfo);
            // An empty preference gives null, and JSON that fails to parse is logged and also
            // gives null.
            if (!TextUtils.isEmpty(deviceInfo)) {
                return JsonUtils.fromJson(deviceInfo, PadDeviceBean.class);
            }
            return null;
        } catch (Exception e) {
            AppLog.logMessage("Device error:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public final void initUsbCandidates() {
        usbPortCandidates.clear();
        usbPortCandidates.add(new File("/dev/ttyUSB10"));
        usbPortCandidates.add(new File("/dev/ttyUSB11"));
        usbPortCandidates.add(new File("/dev/ttyUSB12"));
        usbPortCandidates.add(new File("/dev/ttyUSB13"));
        usbPortCandidates.add(new File("/dev/ttyUSB14"));
        usbPortCandidates.add(new File("/dev/ttyUSB15"));
        usbPortCandidates.add(new File("/dev/ttyUSB16"));
        usbPortCandidates.add(new File("/dev/ttyUSB17"));
        usbPortCandidates.add(new File("/dev/ttyUSB18"));
        usbPortCandidates.add(new File("/dev/ttyUSB19"));
    }

    /**
     * Logs, for each USB candidate, the idVendor of the USB device behind its /sys/class/tty
     * entry, or null when it can't be resolved.
     */
    public final void logUsbVendorIds() {
        StringBuilder sb = new StringBuilder();
        for (File usbFile : usbPortCandidates) {
            String usbPath = usbFile.getAbsolutePath();
            String name = null;
            try {
                String str = usbPath;
                // Keeps only the file name, so /dev/ttyUSB10 becomes ttyUSB10.
                int lastSlashIndex = str.lastIndexOf("/");
                if (lastSlashIndex != -1) {
                    String substring = usbPath.substring(lastSlashIndex + 1, usbPath.length());
                    str = substring;
                }
                File file = new File("/sys/class/tty/" + str);
                // The canonical path follows the sysfs link into the USB device tree, where the
                // bus-port segment appears.
                String it = file.getCanonicalPath();

                // Captures a bus-port id such as 1-1.3: digits, a dash, digits, then optional
                // dotted parts.
                Pattern compile = Pattern.compile("(\\d+-\\d+(?:\\.\\d+)*)");

                Matcher matcher = compile.matcher(it);

                // Scans from the start of the path; no match leaves name null.
                String matchedGroup = !matcher.find(0) ? null : matcher.group(1);

                if (matchedGroup != null) {
                    String usb = matchedGroup;
                    String filePath = "/sys/bus/usb/devices/" + usb + "/idVendor";
                    String rawVid = AppState.readText(new File(filePath));
                    // The vendor id is trimmed and lower-cased with Locale.ROOT, so text read as
                    // "ABCD\n" is logged as abcd.
                    name = rawVid.trim().toLowerCase(Locale.ROOT);
                }
            } catch (Exception e) {
                // the vendor id is only logged, a missing one stays null
            }
            sb.append("usbVId:fileName->" + usbPath + ", usbVid->" + name + "\n");
        }
        AppLog.logMessage("usbVId:fileName->" + sb.toString());
    }
}
