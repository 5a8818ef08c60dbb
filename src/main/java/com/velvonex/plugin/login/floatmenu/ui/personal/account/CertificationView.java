/*
 * Real-name verification form that reads a name and an ID number and posts them with the latest
 * logged-in user through HttpHelper.certification, behind a progress dialog. Empty fields are
 * rejected with a toast before any request is made. On status code 1 the stored user is marked
 * certified, the red dot on the container's personal menu item is cleared, and the form is
 * replaced by AlreadyCertificationView. Any other code shows the server's message and keeps the
 * form open. The back button returns to the previous view through the container.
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
import com.velvonex.plugin.login.db.FloatMenuDao;
import com.velvonex.plugin.login.db.UserDao;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

/**
 * 实名认证：真实姓名与身份证号。成功后保存的用户记为已实名，个人菜单的红点清除，页面换成已实名页。
 */
public class CertificationView extends BaseRelativeLayout {

    private final PersonalCenterContainer mPersonalCenterContainer;
    private ImageView mBack;
    private EditText mRealName;
    private EditText mIdCardNumber;
    private Button mConfirm;

    public CertificationView(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        mPersonalCenterContainer = personalCenterContainer;
        // Takes its size from the container, so the form covers the whole area the container gives
        // its pages.
        setLayoutParams(mPersonalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_certification_view, this);
    }

    @Override
    public void initVariable() {
        // These lookups find the views only after getContentView has inflated the layout into this
        // view.
        mBack = (ImageView) findViewById(R.id.jh_back);
        mRealName = (EditText) findViewById(R.id.jh_edit_real_name);
        mIdCardNumber = (EditText) findViewById(R.id.jh_edit_id_card_number);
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
        String realName = mRealName.getText().toString();
        String idCardNumber = mIdCardNumber.getText().toString();
        // Only an exactly empty string is rejected; input of just spaces passes and goes to the
        // server as typed.
        if (realName.equals("")) {
            ToastUtil.getInstance(mContext).showShortToast("请输入真实姓名");
        } else if (idCardNumber.equals("")) {
            ToastUtil.getInstance(mContext).showShortToast("请输入身份证号");
        } else {
            showMyDialog();
            // The user is read from UserDao when the request is made; the success branch reads it
            // again instead of reusing this value.
            HttpHelper.certification(mContext, realName, idCardNumber, UserDao.getInstance(mContext).getLatestLoginUser(0),
                    new HttpCallBack<String>() {
                        @Override
                        public void onFinished(ResponseResult<String> responseResult) {
                            hideMyDialog();
                            // Status code 1 is the only success value checked; every other code
                            // falls through to the server's message.
                            if (responseResult.getStatusCode() == 1) {
                                // Re-reads the latest user (index 0), sets the flag and writes it
                                // back, so later reads from UserDao see the account as certified.
                                User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
                                user.setCertification(true);
                                UserDao.getInstance(mContext).updateUser(user);
                                // The red dot is cleared in two places, the in-memory menu item
                                // and the stored menu record, so neither copy keeps showing it.
                                mPersonalCenterContainer.getPersonal().setShowRedDot(false);
                                FloatMenuDao.getInstance(mContext).updateLevelOneMenuItemRedDot(
                                        mPersonalCenterContainer.getPersonal().getId(), false);
                                ToastUtil.getInstance(mContext).showShortToast("实名认证成功");
                                // The confirmation page is built with the same container and takes
                                // the place of this form.
                                mPersonalCenterContainer.goNextViewAndPopCurrentView(
                                        new AlreadyCertificationView(mContext, mPersonalCenterContainer));
                            } else {
                                ToastUtil.getInstance(mContext).showShortToast(responseResult.getMessage());
                            }
                        }
                    });
        }
    }
}
