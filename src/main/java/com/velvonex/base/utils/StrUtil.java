/*
 * Puts text on the system clipboard as a plain-text clip labelled "text", replacing whatever the
 * clipboard held.
 */
package com.velvonex.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class StrUtil {

    /**
     * 复制文本到剪贴板
     */
    public static void copy(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
