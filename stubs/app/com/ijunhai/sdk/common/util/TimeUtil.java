// Stand-in for the channel framework's time helper (com.ijunhai).
package com.ijunhai.sdk.common.util;

public class TimeUtil {
    /**
     * The current Unix time in seconds.
     */
    public static long unixTime() {
        return System.currentTimeMillis() / 1000;
    }
}
