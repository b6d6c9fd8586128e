/*
 * Static helpers grouped by purpose: sizing and searching primitive arrays, text and character
 * checks, zip archiving, building serial control commands, hex formatting, bounds checks and clock
 * readings. Archiving runs in layers: zipFolder wraps zipFiles, which filters the paths and opens
 * the output stream, and zipFiles hands each path to the recursive addFileToZip.
 * createMoneyCommand is the only helper that reads and writes state: a running code kept under the
 * "key_only_code" preference, so every call advances it. The remaining helpers are pure functions
 * of their arguments or of the system clock.
 */
package app.util2;

import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.auto.dh_pad.base.BaseApplication;


import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.SharedPrefs;

import app.mdb.serial.MdbResult;


import app.startup.ByteUtils;

import device.platform.ExceptionFormatter;

import protocol.ControlCommand;

import app.json.JsonUtils;
import utils.PathChecker;






import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;


import command.CommandRegistry;


















import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CommonUtils {
    public static Class registeredClass;
    public static ArrayList registeredList;
    public static final CommonUtils INSTANCE = new CommonUtils();
    public static final CommonUtils SHARED_INSTANCE = new CommonUtils();
    public static final int[] EMPTY_INTS = new int[0];
    public static final long[] EMPTY_LONGS = new long[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    public static boolean[] flags = new boolean[3];
    public static final CommonUtils DEFAULT_INSTANCE = new CommonUtils();
    /** Video player implementation chosen at start-up by BaseApplication. */
    public static Class<?> clazz;

    /**
     * Converts the element count to bytes and picks the first (1 << shift) - 12 for shift 4 to 31
     * that can hold it, then converts back to elements. Worked example: 6 ints are 24 bytes; 32 -
     * 12 = 20 is too small and 64 - 12 = 52 fits, so the result is 13. If no size fits, the byte
     * count is kept unchanged.
     */
    public static int roundUpArrayLength4(int length) {
        int bytes = length * 4;

        for (int shift = 4; shift < 32; shift++) {
            int size = (1 << shift) - 12;
            if (bytes <= size) {
                bytes = size;
                break;
            }
        }

        return bytes / 4;
    }

    /**
     * Same rounding with 8-byte elements, and the division truncates. Worked example: 3 longs are
     * 24 bytes, which round up to 52, and 52 / 8 gives 6.
     */
    public static int roundUpArrayLength8(int length) {
        int bytes = length * 8;

        for (int shift = 4; shift < 32; shift++) {
            int size = (1 << shift) - 12;
            if (bytes <= size) {
                bytes = size;
                break;
            }
        }

        return bytes / 8;
    }

    /**
     * Searches only the first size elements, which must be sorted ascending. Returns the index of
     * a match, or ~insertionPoint when there is none. Worked example: {1, 3, 5} searched for 4
     * narrows to low = 2 and returns ~2, which is -3.
     */
    public static int binarySearchInts(int[] array, int size, int value) {
        int low = 0;
        int high = size - 1;

        while (low <= high) {
            // Addition binds tighter than >>>, so this is (low + high) >>> 1. The unsigned shift
            // keeps mid non-negative even if the sum overflows int.
            int mid = low + high >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                low = mid + 1;
            } else {
                // At this point midVal >= value, so this test succeeds only on equality.
                if (midVal <= value) {
                    return mid;
                }
                high = mid - 1;
            }
        }

        return ~low;
    }

    /**
     * Same contract as binarySearchInts, applied to a long array.
     */
    public static int binarySearchLongs(long[] array, int size, long value) {
        int low = 0;
        int high = size - 1;

        while (low <= high) {
            int mid = low + high >>> 1;
            long midVal = array[mid];
            if (midVal < value) {
                low = mid + 1;
            } else {
                if (midVal <= value) {
                    return mid;
                }
                high = mid - 1;
            }
        }

        return ~low;
    }



    /**
     * Returns true for null, for the empty string and for strings made only of whitespace.
     */
    public static boolean isBlank(String charSequence) {
        if (charSequence == null) {
            return true;
        }
        int length = charSequence.length();
        for (int index = 0; index < length; index++) {
            if (!Character.isWhitespace(charSequence.charAt(index))) {
                return false;
            }
        }
        return true;
    }



    /**
     * Matches only content URIs whose authority is exactly "media". A null URI gives false.
     */
    public static boolean isMediaUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * Not clamped: a fraction of 0 gives a and a fraction of 1 gives b. Worked example: lerp(10,
     * 20, 0.25) is 12.5.
     */
    public static float lerp(float a, float b, float fraction) {
        return ((1.0f - fraction) * a) + (fraction * b);
    }

    public static final List singletonList2(Object element) {
        List singletonList = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(element)");
        return singletonList;
    }


    /**
     * Accepts a radix from 2 to 36 inclusive. Any other value throws IllegalArgumentException, and
     * the message quotes the range.
     */
    public static final int checkRadix(int radix) {
        IntProgression range = new IntRange(2, 36);
        if (!(2 <= radix && radix <= range.getLast())) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("radix ");
            stringBuilder.append(radix);
            stringBuilder.append(" was not in valid range ");
            stringBuilder.append(new IntRange(2, 36));
            throw new IllegalArgumentException(stringBuilder.toString());
        }
        return radix;
    }

    public static final boolean isWhitespaceOrSpace(char ch) {
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
    }

    /**
     * The entry name is parentPath, a separator and the file name; a blank parent gives just the
     * name. Worked example: parent "logs" and file "a.txt" give "logs" + File.separator + "a.txt".
     * Directories recurse with their own entry name as the new parent. An empty or unlistable
     * directory is stored as a single entry ending in "/". I/O failures propagate as exceptions.
     */
    public static boolean addFileToZip(File file, String parentPath, ZipOutputStream zipOutputStream) throws IOException {
        StringBuilder builder = new StringBuilder().append(parentPath);
        builder.append(isBlank(parentPath) ? "" : File.separator);
        builder.append(file.getName());
        String entryName = builder.toString();
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null || listFiles.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(entryName + "/");
                zipEntry.setComment(null);
                zipOutputStream.putNextEntry(zipEntry);
                zipOutputStream.closeEntry();
            } else {
                for (File child : listFiles) {
                    if (!addFileToZip(child, entryName, zipOutputStream)) {
                        return false;
                    }
                }
            }
        } else {
            InputStream inputStream = null;
            try {
                // Copies the file in 8192-byte chunks. The entry is closed only when read returns
                // -1.
                inputStream = new BufferedInputStream(new FileInputStream(file));
                ZipEntry zipEntry = new ZipEntry(entryName);
                zipEntry.setComment(null);
                zipOutputStream.putNextEntry(zipEntry);
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = inputStream.read(buffer, 0, 8192);
                    if (read != -1) {
                        zipOutputStream.write(buffer, 0, read);
                    } else {
                        zipOutputStream.closeEntry();
                        break;
                    }
                }
            } catch (Throwable error) {
                if (inputStream != null) {
                    inputStream.close();
                }
                throw error;
            }
            inputStream.close();
        }
        return true;
    }

    /**
     * Returns false without creating anything when either argument is null. Otherwise it creates
     * or overwrites zipPath, and each path becomes a top-level entry because the parent is "". The
     * stream is finished and closed on both the normal and the exception path. Elements must be
     * Strings, because of the cast below.
     */
    public static boolean zipFiles(Collection collection, String zipPath) throws IOException {
        boolean zipped = false;
        if (collection != null && zipPath != null) {
            ArrayList<String> accessiblePaths = new ArrayList<>();
            ZipOutputStream zipOutputStream = null;
            try {
                Iterator it = collection.iterator();
                while (it.hasNext()) {
                    String path = (String) it.next();
                    File file = new File(path);
                    // Only paths that are both readable and writable are archived. Every other
                    // path is just logged.
                    if (file.canRead() && file.canWrite()) {
                        accessiblePaths.add(path);
                    } else {
                        AppLog.logMessage("" + path);
                    }
                }
                AppLog.logMessage("zipFiles 有权限的文件->" + JsonUtils.toJson(accessiblePaths));
                zipOutputStream = new ZipOutputStream(new FileOutputStream(zipPath));
                // Becomes true once the output file opens. A later child failure can set it back
                // to false.
                zipped = true;
                for (String path : accessiblePaths) {
                    // Paths rejected by PathChecker are skipped silently and do not affect the
                    // returned value.
                    if (PathChecker.isValid(path)
                            && !addFileToZip(isBlank(path) ? null : new File(path), "", zipOutputStream)) {
                        zipped = false;
                        break;
                    }
                }
            } catch (Throwable error) {
                if (zipOutputStream != null) {
                    zipOutputStream.finish();
                    zipOutputStream.close();
                }
                throw error;
            }
            zipOutputStream.finish();
            zipOutputStream.close();
        }
        return zipped;
    }

    /**
     * Swallows and logs every exception, including the one raised when paths is null. An empty
     * array writes nothing, and the result of zipFiles is discarded.
     */
    public static void zipFolder(String[] paths, String zipPath) {
        try {
            if (paths.length > 0) {
                AppLog.logMessage("zipTime start s:" + System.currentTimeMillis());
                zipFiles(Arrays.asList(paths), zipPath);
                AppLog.logMessage("zipTime end s:" + System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logArray(ExceptionFormatter.format(e,
                    new StringBuilder().append("zipFolder - 压缩文件和文件夹： ")));
            AppLog.logStackTrace(e.getStackTrace());
        }
    }

    public static final String describeResult(MdbResult result) {
        return result.success ? "success: resultCode=" + result.resultCode
                : "failed: resultCode=" + result.resultCode + ", msg=" + result.errorMessage;
    }

    /**
     * Builds a command whose payload is a fresh running code followed by the money value. The
     * stored code defaults to 0, so the first call uses 1, and a stored 41 produces 42. The read
     * and the write each hold the AppPrefs class monitor, and the new code is saved before the
     * bytes are built.
     */
    public static final ControlCommand createMoneyCommand(long money) {
        Class<AppPrefs> lock = AppPrefs.class;
        ControlCommand command = new ControlCommand();
        command.optionA = (byte) -51;
        command.optionB = (byte) 6;
        ByteBuffer buffer = ByteBuffer.allocate(8);
        long storedCode;
        synchronized (lock) {
            storedCode = BaseApplication.currentApp.getSharedPreferences("pad_share_date", 0).getLong("key_only_code", 0L);
        }
        long onlyCode = 1L;
        long nextCode = storedCode + 1L;
        // The serial number wraps back to 1 once it reaches the 40-bit limit.
        if (nextCode >= 1099511627775L) {
            AppLog.logMessage("onlyCode超限，重置为1, onlyCode=" + nextCode + "");
        } else {
            onlyCode = nextCode;
        }
        synchronized (lock) {
            SharedPrefs.putPref("key_only_code", onlyCode);
        }
        byte[] codeBytes = ByteUtils.longToBytes(onlyCode);
        AppLog.debug("onlyCode-> " + ByteUtils.toHexString(codeBytes));
        byte[] moneyBytes = ByteUtils.longToBytes(money);
        AppLog.debug("money -> " + ByteUtils.toHexString(moneyBytes));
        buffer.put(codeBytes);
        buffer.put(moneyBytes);
        command.payload = buffer.array();
        return command;
    }

    /**
     * ByteBuffer.allocate zero-fills and array() returns the whole backing array. The single zero
     * byte and the empty puts change nothing, so the payload is 49 zero bytes.
     */
    public static final ControlCommand createEmptyCommand() {
        ControlCommand command = new ControlCommand();
        command.optionA = (byte) -51;
        command.optionB = (byte) 2;
        ByteBuffer buffer = ByteBuffer.allocate(49);
        buffer.put((byte) 0);
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        command.payload = buffer.array();
        return command;
    }

    /**
     * Produces the same options and the same 49-byte zero payload as createEmptyCommand.
     */
    public static final ControlCommand createZeroedCommand() {
        ControlCommand command = new ControlCommand();
        command.optionA = (byte) -51;
        command.optionB = (byte) 2;
        ByteBuffer buffer = ByteBuffer.allocate(49);
        buffer.put((byte) 0);
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        buffer.put(new byte[]{});
        command.payload = buffer.array();
        return command;
    }

    /**
     * Two nulls compare equal, and a null first argument with a non-null second gives false.
     * Otherwise the first argument's equals decides.
     */
    public static boolean equalsNullSafe(Object first, Object second) {
        return first == second || (first != null && first.equals(second));
    }






    /**
     * OR-ing offset and byteCount is negative exactly when either of them is negative. size -
     * offset < byteCount avoids the overflow that offset + byteCount could cause. Worked example:
     * size 10, offset 8 and byteCount 3 give 2 < 3, so it throws.
     */
    public static final void checkBounds(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("size=");
            stringBuilder.append(size);
            stringBuilder.append(" offset=");
            stringBuilder.append(offset);
            stringBuilder.append(" byteCount=");
            stringBuilder.append(byteCount);
            throw new ArrayIndexOutOfBoundsException(stringBuilder.toString());
        }
    }


    /**
     * True only when every bit of flag is set in value, so a flag of 0 is always true. Worked
     * example: value 0b110 with flag 0b010 gives true, and with flag 0b011 it gives false.
     */
    public static final boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    public static final boolean charEqualsIgnoreCase(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        // Compares the upper-case forms first, then the lower-cases of those forms. This catches
        // characters whose upper-case forms differ while their lower-case forms match.
        first = Character.toUpperCase(first);
        second = Character.toUpperCase(second);
        if (first == second || Character.toLowerCase(first) == Character.toLowerCase(second)) {
            return true;
        }
        return false;
    }

    public static final String byteToHex(byte b) {
        char[] cArr = new char[2];
        char[] hexDigits = CommandRegistry.HEX_DIGITS;
        // The shift keeps the sign bits of a negative byte, and & 15 strips them. Worked example:
        // (byte) 0xA5 yields indices 10 and 5.
        cArr[0] = hexDigits[(b >> 4) & 15];
        cArr[1] = hexDigits[b & 15];
        return new String(cArr);
    }


    /**
     * Always upper-case, with two characters per byte. Worked example: {0x0F, (byte) 0xA0} gives
     * "0FA0", and an empty array gives "". >>> binds tighter than &, so only the masked nibble
     * indexes the table.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length << 1];
        char[] hexArray = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        int v = 0;
        for (int j = 0; j < bytes.length; j++) {
            hexChars[v++] = hexArray[bytes[j] >>> 4 & 0x0f];
            hexChars[v++] = hexArray[bytes[j] & 0x0f];
        }
        return new String(hexChars);
    }


    /**
     * Formats in the device's default time zone and locale, with a new formatter for each call.
     */
    public static String currentTimestamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }



    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * uptimeMillis stops during deep sleep, whereas elapsedRealtime below keeps counting through
     * it.
     */
    public static long uptimeSeconds() {
        return SystemClock.uptimeMillis() / 1000;
    }

    public static long elapsedSeconds() {
        return SystemClock.elapsedRealtime() / 1000;
    }


    public static final void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }

    /**
     * Compares byteCount bytes starting at each offset, and a count of 0 or less gives true.
     * Ranges that run past either array throw ArrayIndexOutOfBoundsException, and null arrays fail
     * the Intrinsics checks.
     */
    public static final boolean arrayRangeEquals(byte[] first, int firstOffset, byte[] second, int secondOffset, int byteCount) {
        Intrinsics.checkNotNullParameter(first, "");
        Intrinsics.checkNotNullParameter(second, "");
        for (int index = 0; index < byteCount; index++) {
            if (first[index + firstOffset] != second[index + secondOffset]) {
                return false;
            }
        }
        return true;
    }









}
