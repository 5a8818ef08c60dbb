/*
 * Looks up one key in the application's manifest meta-data on every call, with no caching between
 * calls.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest.xml 中 application 的 meta-data 配置
 */
public class ChannelConfigUtil {
    private static final ChannelConfigUtil INSTANCE = new ChannelConfigUtil();

    public static ChannelConfigUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 以字符串返回 meta-data 的值（数字返回其字符串形式），没有配置时返回 ""
     */
    public String readMeta(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares no meta-data at all, so that case
            // also yields "".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is logged and returns "", the same as a missing key, so callers
            // cannot tell the two apart.
            Log.e("readMeta fail, key = " + key + ", " + e);
            return "";
        }
    }
}
