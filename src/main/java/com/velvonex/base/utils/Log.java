/*
 * Routes debug and error messages to android.util.Log under one tag, so all SDK output can be
 * filtered together.
 */
package com.velvonex.base.utils;

/**
 * SDK 日志，统一使用一个 tag
 */
public class Log {
    private static final String TAG = "VelvonexSDK";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
