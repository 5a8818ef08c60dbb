package com.velvonex.plugin.login.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 刘海屏工具
 */
public class NotchScreenUtil {

    /**
     * The size of the display cutout (the larger of its left, right and top insets) on API 28 and
     * up; 0 without a cutout, before API 28, or when the context is not an Activity.
     */
    public static int getNotchScreenHeight(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity) {
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                return Math.max(cutout.getSafeInsetTop(),
                        Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
            }
        }
        return 0;
    }
}
