/*
 * Uses one static timestamp shared by every caller, so taps on different buttons count against
 * each other.
 */
package com.velvonex.base.utils;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class LimitFastCallUtil {
    private static final long MIN_INTERVAL = 1000;
    private static long sLastCallTime;

    /**
     * 距上一次调用不足 MIN_INTERVAL 毫秒时返回 true
     */
    public static boolean isFastCall() {
        long now = SystemClock.elapsedRealtime();
        // The first call is never fast, and every call resets the timestamp. For example, calls at
        // 5000, 5600 and 6700 ms return false, true and false.
        boolean fast = sLastCallTime != 0 && now - sLastCallTime < MIN_INTERVAL;
        sLastCallTime = now;
        return fast;
    }
}
