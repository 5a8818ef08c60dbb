/*
 * Reuses the first step's back button and click handling and only swaps the inflated layout.
 * initVariable still looks up jh_back, so this layout must contain a view with that id.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket;

import android.content.Context;
import android.view.LayoutInflater;

import com.velvonex.sdk.mkt.R;

/**
 * 提现第二步（getCash 状态 2）：服务器要求先完成手机号绑定，提示到个人中心绑定后再提现
 */
public class GetMoneySecondStepView extends GetMoneyFirstStepView {

    public GetMoneySecondStepView(Context context, RedPacketContainer redPacketContainer) {
        super(context, redPacketContainer);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_red_packet_second_step, this);
    }
}
