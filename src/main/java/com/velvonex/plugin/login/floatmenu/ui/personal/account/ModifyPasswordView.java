/*
 * Password change form with the same container-driven layout as the other account pages. Confirm
 * checks that neither field is empty, then sends both passwords with the latest logged-in user to
 * HttpHelper.changePassword while a progress dialog is shown. Status 1 shows a toast and returns
 * to the previous view. Other codes show the server's message and leave the typed values in place.
 * No password is written to UserDao here.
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
 * 修改密码：旧密码与新密码
 */
public class ModifyPasswordView extends BaseRelativeLayout {

    private final PersonalCenterContainer mPersonalCenterContainer;
    private ImageView mBack;
    private EditText mOldPassword;
    private EditText mNewPassword;
    private Button mConfirm;

    public ModifyPasswordView(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        mPersonalCenterContainer = personalCenterContainer;
        // Fills the container's area, as the other pages the container hosts do.
        setLayoutParams(mPersonalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_modify_password_view, this);
    }

    @Override
    public void initVariable() {
        // Finds the views in the layout inflated by getContentView; before inflation these lookups
        // return null.
        mBack = (ImageView) findViewById(R.id.jh_back);
        mOldPassword = (EditText) findViewById(R.id.jh_edit_old_password);
        mNewPassword = (EditText) findViewById(R.id.jh_edit_new_password);
        mConfirm = (Button) findViewById(R.id.jh_confirm);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jh_back) {
            mPersonalCenterContainer.backFrontView();
        } else if (v.getId() == R.id.jh_confirm) {
            confirm();
        }
    }

    private void confirm() {
        String oldPassword = mOldPassword.getText().toString();
        final String newPassword = mNewPassword.getText().toString();
        // The checks run in field order, so with both fields empty only the old-password toast
        // appears.
        if (oldPassword.equals("")) {
            ToastUtil.getInstance(mContext).showShortToast("请输入旧密码");
        } else if (newPassword.equals("")) {
            ToastUtil.getInstance(mContext).showShortToast("请输入新密码");
        } else {
            // The user is read once, before the request, and goes with it unchanged.
            User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
            showMyDialog();
            HttpHelper.changePassword(mContext, oldPassword, newPassword, user, new HttpCallBack<String>() {
                @Override
                public void onFinished(ResponseResult<String> responseResult) {
                    // The dialog is hidden before the status is checked, so it closes on failure
                    // as well as on success.
                    hideMyDialog();
                    if (responseResult.getStatusCode() == 1) {
                        ToastUtil.getInstance(mContext).showShortToast("密码修改成功");
                        // On success the view leaves the same way the back button does.
                        mPersonalCenterContainer.backFrontView();
                    } else {
                        ToastUtil.getInstance(mContext).showShortToast(responseResult.getMessage());
                    }
                }
            });
        }
    }
}
