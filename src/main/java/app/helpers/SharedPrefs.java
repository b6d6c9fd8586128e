/*
 * Reads strings from, and writes typed values to, one private SharedPreferences file named
 * "pad_share_date" of the current application.
 */
package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.auto.dh_pad.base.BaseApplication;

public final class SharedPrefs {

  public static String getPref(String settingName, String defValue) {
    return BaseApplication.currentApp
        .getSharedPreferences("pad_share_date", Context.MODE_PRIVATE)
        .getString(settingName, defValue);
  }

  /**
   * Dispatches on the value's simple class name. A null value throws from getClass, and an
   * unlisted type such as Double stores nothing, although the empty edit is still committed.
   */
  public static void putPref(String settingName, Object value) {
    String type = value.getClass().getSimpleName();
    SharedPreferences sharedPreferences =
        BaseApplication.currentApp.getSharedPreferences("pad_share_date", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    if ("String".equals(type)) {
      editor.putString(settingName, (String) value);
    } else if ("Integer".equals(type)) {
      editor.putInt(settingName, (Integer) value);
    } else if ("Boolean".equals(type)) {
      editor.putBoolean(settingName, (Boolean) value);
    } else if ("Float".equals(type)) {
      editor.putFloat(settingName, (Float) value);
    } else if ("Long".equals(type)) {
      editor.putLong(settingName, (Long) value);
    }
    // commit writes synchronously on the calling thread.
    editor.commit();
  }
}
