/*
 * Holds static helpers for playback progress percentages, the current time in seconds, a localized
 * network-type label and a change-availability check. Two burst detectors count calls inside a
 * six-second window in shared static state, so every caller shares one tap counter and one retry
 * counter.
 */
package app.helpers;

import com.auto.dh_pad.R;
import com.blankj.utilcode.util.NetworkUtils;

import app.mdb.serial.MdbSerialManager;
import app.serial3.EvreVexSerialManager;
import com.blankj.utilcode.util.StringUtils;

public final class PlaybackUtils {
  public static long lastTapTime = 10L;
  public static int tapCount = 0;

  public static long lastRetryTime = 10L;
  public static int retryCount = 0;

  /**
   * Returns the percentage of the total that has elapsed, truncated. For example, 500 of 1000
   * gives 50. Once current reaches the total, the denominator becomes current plus 20, so 1000 of
   * 1000 gives 1000/1020, which is 98, and the result stays below 100.
   */
  public static int calculateProgress(int currtMills, int allMills) {
    if (allMills == 0 || currtMills <= 0) return 0;
    int aMax = allMills;
    if (currtMills >= aMax) {
      aMax += currtMills - aMax + 20;
    }
    int aCurr = currtMills - 0;
    if (aCurr <= 0) return 0;
    aMax = aMax - 0;
    AppLog.debug("calculateProcess  aMax -> " + aMax);
    float pg = (aCurr * 1f) / aMax * 100;
    AppLog.debug("calculateProcess-> " + pg);
    return (int) pg;
  }

  public static long currentTimeSeconds() {
    return System.currentTimeMillis() / 1000;
  }

  /**
   * Any type not matched below, including a null-free "no network" type, falls through to the
   * network_no string.
   */
  public static String getNetworkName() {
    NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
    if (type.equals(NetworkUtils.NetworkType.NETWORK_ETHERNET)) return StringUtils.getString(R.string.network_ethernet);
    if (type.equals(NetworkUtils.NetworkType.NETWORK_WIFI)) return StringUtils.getString(R.string.network_wifi);
    if (type.equals(NetworkUtils.NetworkType.NETWORK_5G)) return StringUtils.getString(R.string.network_5g);
    if (type.equals(NetworkUtils.NetworkType.NETWORK_4G)) return StringUtils.getString(R.string.network_4g);
    if (type.equals(NetworkUtils.NetworkType.NETWORK_3G)) return StringUtils.getString(R.string.network_3g);
    if (type.equals(NetworkUtils.NetworkType.NETWORK_2G)) return StringUtils.getString(R.string.network_2g);
    if (type.equals(NetworkUtils.NetworkType.NETWORK_UNKNOWN)) return StringUtils.getString(R.string.network_unknown);
    return StringUtils.getString(R.string.network_no);
  }

  /**
   * The argument is compared with a timestamp in seconds, so it should be in seconds. A call
   * outside the window resets the count and starts a new window. Each call inside the window adds
   * one, and the 13th such call returns true and zeroes the count. For example, with the window
   * opened at 100, the 13th call between 100 and 105 fires.
   */
  public static boolean isTapBurst(long ccur) {
    if (ccur - lastTapTime < 6) {
      tapCount++;
      if (tapCount > 12) {
        tapCount = 0;
        return true;
      }
    } else {
      tapCount = 0;
      lastTapTime = currentTimeSeconds();
    }
    return false;
  }

  /**
   * Same window logic as isTapBurst, but the 7th call inside the six-second window returns true.
   */
  public static boolean isRetryBurst(long acurr) {
    if (acurr - lastRetryTime < 6) {
      retryCount++;
      if (retryCount > 6) {
        retryCount = 0;
        return true;
      }
    } else {
      retryCount = 0;
      lastRetryTime = currentTimeSeconds();
    }
    return false;
  }

  /**
   * True when change cannot be paid. With logMode 1 this is the MDB coin-lack flag. Otherwise it
   * is false only while the coin-out device is connected, logged in and not alarming.
   */
  public static boolean isChangeLacking() {
    if (AppLog.logMode == 1) {
      return MdbSerialManager.coinLack;
    } else {
      return (EvreVexSerialManager.serialOpened && EvreVexSerialManager.loggedIn && !EvreVexSerialManager.alarmRaised)
          ? false : true;
    }
  }
}
