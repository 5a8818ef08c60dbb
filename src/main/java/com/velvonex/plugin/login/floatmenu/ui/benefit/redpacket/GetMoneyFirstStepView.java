/*
 * Shows a page with only a back button, which asks the red-packet container to go back to the page
 * beneath it; any other text comes from the inflated layout. GetMoneySecondStepView overrides only
 * getContentView, so its layout also needs a jh_back view, or the lookup in initVariable returns
 * null and initListener throws.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

/**
 * 提现第一步：未绑定手机号时提示先到个人中心绑定
 */
public class GetMoneyFirstStepView extends BaseRelativeLayout {

    private final RedPacketContainer mRedPacketContainer;
    private ImageView mBack;

    public GetMoneyFirstStepView(Context context, RedPacketContainer redPacketContainer) {
        super(context);
        mRedPacketContainer = redPacketContainer;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_red_packet_first_step, this);
    }

    @Override
    public void initVariable() {
        mBack = (ImageView) findViewById(R.id.jh_back);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.jh_back) {
            // Relies on at least one page below this one in RedPacketContainer's stack.
            mRedPacketContainer.backFrontView();
        }
    }
}
