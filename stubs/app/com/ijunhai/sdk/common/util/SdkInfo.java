// Stand-in for the channel framework's SDK info (com.ijunhai): the game id the SDK is configured with.
package com.ijunhai.sdk.common.util;

import android.content.Context;

import com.velvonex.api.ChannelApi;

public class SdkInfo {
    private static final SdkInfo INSTANCE = new SdkInfo();
    private Context mContext;

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Kept by the channel framework when the game's activity is created.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public String getGameId() {
        return ChannelApi.getInstance().getGameId(mContext);
    }
}
