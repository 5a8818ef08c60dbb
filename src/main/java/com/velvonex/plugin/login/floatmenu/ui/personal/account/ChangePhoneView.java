/*
 * Reuses BindPhoneView's form and flow and overrides only the final request. The new phone's code
 * and the user come from the parent. This class adds the code already accepted for the old phone
 * and sends both through HttpHelper.changePhone.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.account;

import android.content.Context;

import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;

/**
 * 更换绑定手机：新手机号及其验证码，连同 VerifyIdentityView 通过的原手机验证码。
 */
public class ChangePhoneView extends BindPhoneView {

    /**
     * Code for the currently bound phone; it is fixed at construction and sent unchanged with
     * every submit.
     */
    private final String mUnbindVerifyCode;

    public ChangePhoneView(Context context, String verifyCode, PersonalCenterContainer personalCenterContainer) {
        super(context, personalCenterContainer);
        mUnbindVerifyCode = verifyCode;
    }

    @Override
    protected void submit(String verifyCode, User user, HttpCallBack<String> callBack) {
        HttpHelper.changePhone(mContext, mUnbindVerifyCode, verifyCode, user, callBack);
    }
}
