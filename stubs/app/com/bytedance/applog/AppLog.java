// Stand-in for the AppLog analytics SDK (com.bytedance.applog): no service; writes each event through the InitConfig's ILogger.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    private static InitConfig sConfig;

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        log("init " + config);
    }

    public static void onResume(Context context) {
        log("onResume");
    }

    public static void onPause(Context context) {
        log("onPause");
    }

    /**
     * Writes an event through the logger of the config given to init; nothing before init.
     */
    static void log(String event) {
        if (sConfig != null && sConfig.getLogger() != null) {
            sConfig.getLogger().log(event, null);
        }
    }
}
