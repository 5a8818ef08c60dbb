/*
 * Shows a fixed page confirming real-name verification; all of its text comes from the inflated
 * layout, so initView has nothing to set. Its only behaviour is the back button, which hands
 * control to PersonalCenterContainer.backFrontView. Its layout params come from the container, so
 * it fills the area beside the navigation bar.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

/**
 * 已实名认证
 */
public class AlreadyCertificationView extends BaseRelativeLayout {

    private final PersonalCenterContainer mPersonalCenterContainer;
    private ImageView mBack;

    public AlreadyCertificationView(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        mPersonalCenterContainer = personalCenterContainer;
        setLayoutParams(mPersonalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_already_certification_view, this);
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
    public void onClick(View v) {
        // No other clickable view is registered, so any other id is ignored.
        if (v.getId() == R.id.jh_back) {
            mPersonalCenterContainer.backFrontView();
        }
    }
}
