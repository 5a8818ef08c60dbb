/*
 * Stores boolean flags by key in one private preferences file; a key that was never written reads
 * as false.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地开关，保存在一个 SharedPreferences 文件中
 */
public class SharedPreferencesHelper {
    private static final String FILE_NAME = "velvonex_sdk";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a getBoolean right
        // after this already sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
