/*
 * Shows the phone number bound to the latest login user stored in UserDao, inside
 * PersonalCenterContainer. It has a back button and a button to change the phone. The number is
 * read in initView, which the base class runs only on the first attach, so returning to this page
 * does not read it again. Each press of the change button builds a new VerifyIdentityView and
 * hands it to the container.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.plugin.login.db.UserDao;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

/**
 * 已绑定手机：显示绑定的手机号，更换手机先经 VerifyIdentityView 验证身份。
 */
public class AlreadyBindPhoneView extends BaseRelativeLayout {

    private final PersonalCenterContainer mPersonalCenterContainer;
    private ImageView mBack;
    private TextView mBindPhoneInfo;
    private Button mModifyPhone;

    public AlreadyBindPhoneView(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        mPersonalCenterContainer = personalCenterContainer;
        setLayoutParams(mPersonalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_already_bind_phone_view, this);
    }

    @Override
    public void initVariable() {
        mBack = (ImageView) findViewById(R.id.jh_back);
        mBindPhoneInfo = (TextView) findViewById(R.id.jh_bind_phone_info);
        mModifyPhone = (Button) findViewById(R.id.jh_modify_phone);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mModifyPhone.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The stored bound phone replaces %s after the fixed prefix. Whatever getBindPhone returns
        // is formatted as is.
        mBindPhoneInfo.setText(String.format("已绑定手机：%s",
                UserDao.getInstance(mContext).getLatestLoginUser(0).getBindPhone()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jh_back) {
            // Back and change are told apart by view id, since both use this listener.
            mPersonalCenterContainer.backFrontView();
        } else if (v.getId() == R.id.jh_modify_phone) {
            mPersonalCenterContainer.goNextView(new VerifyIdentityView(mContext, mPersonalCenterContainer));
        }
    }
}
