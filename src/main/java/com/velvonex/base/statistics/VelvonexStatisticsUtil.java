/*
 * Sends one statistics event per saveEvent call, together with the game, channel and package ids
 * read from manifest meta-data. The request is fire-and-forget: its outcome is only logged,
 * nothing is retried, and nothing is returned to the caller.
 */
package com.velvonex.base.statistics;

import android.content.Context;

import com.velvonex.base.network.Url;
import com.velvonex.base.network.base.CallBack;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.ResponseFailure;
import com.velvonex.base.network.base.ResponseSuccess;
import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * 统计事件上报：事件名与 manifest 配置的游戏、渠道、包 id 发送到 Url.AGENT_LOG
 */
public class VelvonexStatisticsUtil {
    private static final VelvonexStatisticsUtil INSTANCE = new VelvonexStatisticsUtil();

    public static VelvonexStatisticsUtil getInstance() {
        return INSTANCE;
    }

    public void saveEvent(Context context, final String event) {
        ChannelConfigUtil config = ChannelConfigUtil.getInstance();
        // TreeMap sorts the keys, so the JSON body lists them alphabetically: channel_id, event,
        // game_id, package_id.
        Map<String, Object> mParamMap = new TreeMap<>();
        mParamMap.put("event", event);
        // A missing meta-data key reads as "", so the event is still sent, with an empty id.
        mParamMap.put("game_id", config.readMeta(context, "VELVONEX_GAME_ID"));
        mParamMap.put("channel_id", config.readMeta(context, "VELVONEX_CHANNEL_ID"));
        mParamMap.put("package_id", config.readMeta(context, "VELVONEX_PACKAGE_ID"));
        // Both callbacks run on the main thread. The event parameter is final so the anonymous
        // class can include it in the log line.
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl(Url.AGENT_LOG)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("saveEvent " + event + " success, result = " + result);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("saveEvent " + event + " fail, result = " + result);
                    }
                });
    }
}
