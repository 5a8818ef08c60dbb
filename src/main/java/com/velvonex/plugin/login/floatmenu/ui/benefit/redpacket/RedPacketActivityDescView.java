/*
 * Shows a description string passed in at construction in the tv_content view, and has a back
 * button that returns to the page beneath it in the red-packet container. The text is set in
 * initView, which the base class runs only on the first attach; the string is final, so what is
 * shown never changes for this instance.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

/**
 * 红包活动说明
 */
public class RedPacketActivityDescView extends BaseRelativeLayout {

    private final RedPacketContainer mRedPacketContainer;
    private final String mDescription;
    private ImageView mBack;
    private TextView mTvContent;

    /**
     * The description is only stored here; it reaches the screen once the view is attached.
     */
    public RedPacketActivityDescView(Context context, RedPacketContainer redPacketContainer, String description) {
        super(context);
        mRedPacketContainer = redPacketContainer;
        mDescription = description;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_red_packet_activity_desc_view, this);
    }

    @Override
    public void initVariable() {
        mBack = (ImageView) findViewById(R.id.jh_back);
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mTvContent.setText(mDescription);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.jh_back) {
            // Back drops this page from the container's stack and re-adds the page below it.
            mRedPacketContainer.backFrontView();
        }
    }
}
