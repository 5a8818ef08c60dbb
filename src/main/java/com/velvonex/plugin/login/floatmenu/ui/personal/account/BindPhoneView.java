/*
 * Lets the logged-in user bind a phone in two requests: getVerifyCode asks for an SMS code for the
 * typed number, and confirm sends the number and the code through submit. Both requests send a
 * User built from the stored latest-login user's id and token plus the typed phone. Each shows a
 * non-cancelable progress dialog until its callback, and toasts the server message on any status
 * other than 1. On success, confirm writes the phone to the stored user and asks the container to
 * show AlreadyBindPhoneView in place of this page. A subclass can override submit to send a
 * different request while keeping the checks and success path.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.db.UserDao;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

/**
 * 绑定手机：手机号与短信验证码（"bind_phone" 场景）。成功后保存的用户记下该手机，页面换成已绑定页。
 */
public class BindPhoneView extends BaseRelativeLayout {

    private final PersonalCenterContainer mPersonalCenterContainer;
    private ImageView mBack;
    private EditText mPhone;
    private EditText mVerifyCode;
    private Button mGetVerifyCode;
    private Button mConfirm;
    /**
     * Read once in initVariable, so requests carry the id and token as they were at first attach.
     */
    private User mCurrentUser;

    public BindPhoneView(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        mPersonalCenterContainer = personalCenterContainer;
        setLayoutParams(mPersonalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_bind_phone_view, this);
    }

    @Override
    public void initVariable() {
        mBack = (ImageView) findViewById(R.id.jh_back);
        mPhone = (EditText) findViewById(R.id.jh_edit_phone);
        mVerifyCode = (EditText) findViewById(R.id.jh_edit_verify_code);
        mGetVerifyCode = (Button) findViewById(R.id.jh_get_verify_code);
        mConfirm = (Button) findViewById(R.id.jh_confirm);
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_back) {
            mPersonalCenterContainer.backFrontView();
        } else if (id == R.id.jh_get_verify_code) {
            getVerifyCode();
        } else if (id == R.id.jh_confirm) {
            confirm();
        }
    }

    /**
     * The logged-in user with the phone typed in, as the SMS and bind requests send it.
     */
    private User getPhoneUser(String phone) {
        // A new User is built, so mCurrentUser is left unchanged. Only the id, token and phone are
        // set; every other field keeps User's defaults.
        User user = new User();
        user.setUserId(mCurrentUser.getUserId());
        user.setAccessToken(mCurrentUser.getAccessToken());
        user.setPhoneNumber(phone);
        return user;
    }

    private void getVerifyCode() {
        String phone = mPhone.getText().toString();
        // Only an empty field is rejected; the number's format is not checked here, so it goes to
        // the server as typed.
        if (phone.equals("")) {
            ToastUtil.getInstance(mContext).showShortToast("请输入手机号");
            return;
        }
        // The dialog cannot be cancelled, so it stays up until the callback hides it, whatever the
        // outcome.
        showMyDialog();
        HttpHelper.sendCodeV2(mContext, "bind_phone", getPhoneUser(phone), new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> responseResult) {
                hideMyDialog();
                // Status 1 shows a fixed "code sent" toast; any other status shows the server's
                // message.
                ToastUtil.getInstance(mContext).showShortToast(responseResult.getStatusCode() == 1
                        ? "验证码已发送" : responseResult.getMessage());
            }
        });
    }

    private void confirm() {
        // Final because the anonymous callback reads it on success.
        final String phone = mPhone.getText().toString();
        String verifyCode = mVerifyCode.getText().toString();
        // The phone is checked first, so with both fields empty only the phone prompt appears.
        if (phone.equals("")) {
            ToastUtil.getInstance(mContext).showShortToast("请输入手机号");
        } else if (verifyCode.equals("")) {
            ToastUtil.getInstance(mContext).showShortToast("请输入验证码");
        } else {
            showMyDialog();
            submit(verifyCode, getPhoneUser(phone), new HttpCallBack<String>() {
                @Override
                public void onFinished(ResponseResult<String> responseResult) {
                    hideMyDialog();
                    if (responseResult.getStatusCode() == 1) {
                        // The user is read again from UserDao rather than taken from mCurrentUser,
                        // so the update writes the stored record's current fields plus the new
                        // bound phone.
                        User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
                        user.setBindPhone(phone);
                        UserDao.getInstance(mContext).updateUser(user);
                        ToastUtil.getInstance(mContext).showShortToast("绑定成功");
                        // The store is updated before AlreadyBindPhoneView is created and
                        // attached; its initView reads the bound phone from UserDao, so it shows
                        // the new number.
                        mPersonalCenterContainer.goNextViewAndPopCurrentView(
                                new AlreadyBindPhoneView(mContext, mPersonalCenterContainer));
                    } else {
                        ToastUtil.getInstance(mContext).showShortToast(responseResult.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Binds the phone. ChangePhoneView replaces the bound phone instead.
     */
    protected void submit(String verifyCode, User user, HttpCallBack<String> callBack) {
        // The callback is passed straight through, so the dialog and toasts in confirm apply to
        // whichever request an override sends.
        HttpHelper.bindPhone(mContext, verifyCode, user, callBack);
    }
}
