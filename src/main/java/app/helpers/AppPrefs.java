package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.auto.dh_pad.base.BaseApplication;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.bean2.PadDeviceBean;
import app.json.JsonUtils;

/**
 * The app's saved settings in the "pad_share_date" file (the same file SharedPrefs reads and
 * writes): the device registration, the remote availability status and the network-reboot budget.
 *
 * Registration: the equipment code is the device number typed on the register page (also called
 * the device SN); the equipment id comes from the server's register answer, stored as JSON, and
 * is the second value of every status request (also called the device id or secret).
 */
public final class AppPrefs {

    public static final String KEY_DEVICE_INFO = "device_info";
    public static final String KEY_EQUIPMENT_CODE = "equipment_code";
    public static final String KEY_TOKEN = "device_token";
    public static final String KEY_COMMAND = "device_status";
    public static final String KEY_AVAILABILITY = "availability_status";
    public static final String KEY_NET_REBOOT_COUNT = "net_reboot_count";
    public static final String KEY_NET_REBOOT_DAY = "net_reboot_day";

    /** Last status sent to the server over the socket; kept in memory only. */
    public static String lastDeviceStatus;
    /** Socket session value, reset each time the system socket opens. */
    public static String token = "";

    public static SharedPreferences prefs() {
        return BaseApplication.currentApp.getSharedPreferences("pad_share_date", Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        SharedPrefs.putPref(key, value);
    }

    public static void putLong(String key, long value) {
        SharedPrefs.putPref(key, value);
    }

    /**
     * Every save above is already committed when it returns; kept for callers that finish a
     * group of saves with it.
     */
    public static void commit() {
    }

    // ---- registration ----

    public static String getDeviceInfo() {
        return SharedPrefs.getPref(KEY_DEVICE_INFO, "");
    }

    public static void saveDeviceInfo(String json) {
        SharedPrefs.putPref(KEY_DEVICE_INFO, json == null ? "" : json);
    }

    public static String getRegisterInfo() {
        return getDeviceInfo();
    }

    public static void setRegisterInfo(String json) {
        saveDeviceInfo(json);
    }

    public static PadDeviceBean.PadDeviceData getDeviceData() {
        String json = getDeviceInfo();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            PadDeviceBean bean = JsonUtils.fromJson(json, PadDeviceBean.class);
            return bean == null ? null : bean.getData();
        } catch (Exception e) {
            AppLog.logMessage("AppPrefs-> device info parse fail: " + e.getMessage());
            return null;
        }
    }

    public static String getEquipmentId() {
        PadDeviceBean.PadDeviceData data = getDeviceData();
        return data == null || data.getEquipmentId() == null ? "" : data.getEquipmentId();
    }

    public static String getDeviceId() {
        return getEquipmentId();
    }

    public static String getDeviceSecret() {
        return getEquipmentId();
    }

    public static String getDeviceCode() {
        return getEquipmentId();
    }

    /** Path suffix of the system socket URL that identifies this device. */
    public static String getRegistrationInfo() {
        return getEquipmentId();
    }

    public static String getEquipmentCode() {
        String code = SharedPrefs.getPref(KEY_EQUIPMENT_CODE, "");
        if (TextUtils.isEmpty(code)) {
            PadDeviceBean.PadDeviceData data = getDeviceData();
            if (data != null && data.getEquipmentCode() != null) {
                code = data.getEquipmentCode();
            }
        }
        return code;
    }

    public static void setEquipmentCode(String code) {
        SharedPrefs.putPref(KEY_EQUIPMENT_CODE, code == null ? "" : code);
    }

    public static void saveDeviceCode(String code) {
        setEquipmentCode(code);
    }

    public static String getDeviceNumber() {
        return getEquipmentCode();
    }

    public static String getDeviceSn() {
        return getEquipmentCode();
    }

    /** The two values the register request sends: equipment code and equipment id. */
    public static String getMac() {
        return getEquipmentCode();
    }

    public static String getIp() {
        return getEquipmentId();
    }

    public static String getDeviceToken() {
        return SharedPrefs.getPref(KEY_TOKEN, "");
    }

    public static void setToken(String value) {
        SharedPrefs.putPref(KEY_TOKEN, value == null ? "" : value);
    }

    public static void saveToken(String value) {
        setToken(value);
    }

    /** Forgets the registration: device info, equipment code and token. */
    public static void clearDeviceInfo() {
        prefs().edit().remove(KEY_DEVICE_INFO).remove(KEY_EQUIPMENT_CODE).remove(KEY_TOKEN).commit();
    }

    public static void clearDeviceRegistration() {
        clearDeviceInfo();
    }

    public static void clearRegisterInfo() {
        clearDeviceInfo();
    }

    public static void clearAccount() {
        clearDeviceInfo();
    }

    public static void resetRegisterState() {
        clearDeviceInfo();
    }

    public static void clearDeviceSn() {
        prefs().edit().remove(KEY_EQUIPMENT_CODE).commit();
    }

    public static void clearDeviceSecret() {
        prefs().edit().remove(KEY_DEVICE_INFO).commit();
    }

    // ---- remote availability (4206/4210/4211 disable, 4207 resume) ----

    public static String getCommand() {
        return SharedPrefs.getPref(KEY_COMMAND, "");
    }

    public static void saveRemoteStatus(String status) {
        SharedPrefs.putPref(KEY_COMMAND, status == null ? "" : status);
    }

    /** "4207" after a resume command, "" after a disable command. */
    public static void saveAvailabilityStatus(String status) {
        SharedPrefs.putPref(KEY_AVAILABILITY, status == null ? "" : status);
    }

    /**
     * Available unless the last remote command disabled the device: with no command stored, or a
     * resume saved after it.
     */
    public static boolean isDeviceAvailable() {
        return TextUtils.isEmpty(getCommand()) || !TextUtils.isEmpty(SharedPrefs.getPref(KEY_AVAILABILITY, ""));
    }

    public static boolean isAvailable() {
        return isDeviceAvailable();
    }

    public static boolean getAvailable() {
        return isDeviceAvailable();
    }

    public static boolean isDeviceEnabled() {
        return isDeviceAvailable();
    }

    public static boolean isRegistered() {
        return isDeviceAvailable();
    }

    public static void clearDeviceStatus() {
        prefs().edit().remove(KEY_COMMAND).remove(KEY_AVAILABILITY).commit();
    }

    public static void clearStatus() {
        clearDeviceStatus();
    }

    // ---- reboot budget after network loss (per day) ----

    public static int getRebootCount() {
        return prefs().getInt(KEY_NET_REBOOT_COUNT, 0);
    }

    public static int getNetRebootCount() {
        return getRebootCount();
    }

    public static String getRebootDay() {
        return SharedPrefs.getPref(KEY_NET_REBOOT_DAY, "");
    }

    /** On a new day the count starts again from 0. */
    public static synchronized void refreshRebootDay() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(getRebootDay())) {
            prefs().edit().putString(KEY_NET_REBOOT_DAY, today).putInt(KEY_NET_REBOOT_COUNT, 0).commit();
        }
    }

    /**
     * Encrypts the order's pay content (JSON of pay way and amount) for the server: RSA with
     * PKCS#1 padding under the server's public key from the settings file, as Base64 without line
     * breaks.
     */
    public static String encrypt(String content) throws NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(
                app.core.OrderConfigHolder.getConfig().getPayPublicKey(), Base64.NO_WRAP));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(java.nio.charset.StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
