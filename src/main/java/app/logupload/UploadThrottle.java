/*
 * Lets an action under a string key through at most once per interval, keeping the time of the
 * last allowed call for each key in a static map.
 */
package app.logupload;

import java.util.HashMap;

import app.util2.CommonUtils;

/** 节流器 */
public final class UploadThrottle {

    /** 实例 */
    public static final UploadThrottle instance = null;

    /** 各 key 上次放行的时间 */
    public static final HashMap<String, Long> lastTimes = new HashMap<>();

    /**
     * 尝试获取
     *
     * @param key           key
     * @param intervalLimit 限定间隔
     * @return 布尔值
     */
    public static final boolean tryAcquire(String key, long intervalLimit) {
        HashMap<String, Long> recordMap = lastTimes;
        Long lastTime = recordMap.get(key);

        // 没获取到，添加记录并允许操作
        if (lastTime == null) {
            recordMap.put(key, CommonUtils.elapsedSeconds());
            return true;
        }

        // 距离上次调用已超过限定时间
        long currentTime = CommonUtils.elapsedSeconds();
        // The gap must be strictly greater than the limit, in elapsedSeconds units: with limit 60
        // and last 100, a call at 160 is refused and one at 161 passes. Refused calls keep the
        // stored time, so the interval counts from the last allowed call.
        if (Math.abs(currentTime - lastTime) > intervalLimit) {
            recordMap.put(key, CommonUtils.elapsedSeconds());
            return true;
        }

        // 否则节流器生效，不执行
        return false;
    }
}
