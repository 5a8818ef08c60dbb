/*
 * Forwards each behavior event unchanged to VelvonexStatisticsUtil.saveEvent, so it reaches the
 * same endpoint with the same manifest ids.
 */
package com.velvonex.base.utils;

import android.content.Context;

import com.velvonex.base.statistics.VelvonexStatisticsUtil;

/**
 * 行为事件上报，经 VelvonexStatisticsUtil 发送
 */
public class AnalysisUtils {
    private static final AnalysisUtils INSTANCE = new AnalysisUtils();

    public static AnalysisUtils getInstance() {
        return INSTANCE;
    }

    public void saveAnalysisEvent(Context context, String event) {
        VelvonexStatisticsUtil.getInstance().saveEvent(context, event);
    }
}
