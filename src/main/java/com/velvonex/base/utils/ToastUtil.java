/*
 * Shows long or short toasts, with each getInstance call returning a new helper.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private final Context mContext;

    private ToastUtil(Context context) {
        // Keeps only the application context, so a helper created from an Activity does not hold
        // on to that Activity.
        mContext = context.getApplicationContext();
    }

    public static ToastUtil getInstance(Context context) {
        return new ToastUtil(context);
    }

    public void showLongToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    public void showShortToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
