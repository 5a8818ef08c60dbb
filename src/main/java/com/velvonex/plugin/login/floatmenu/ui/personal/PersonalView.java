/*
 * Shows the account page of the personal center: the logged-in user's name and bound phone, plus
 * the bind-phone and real-name status. initVariable loads the latest logged-in user and initView
 * fills the labels from it, so the user has to be loaded before initView runs. A click on
 * password, phone or certification pushes a follow-up page onto the container with goNextView, so
 * back returns here. Which page is pushed depends on whether a phone is bound or the user is
 * certified.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.utils.AnalysisUtils;
import com.velvonex.plugin.login.db.UserDao;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.AlreadyBindPhoneView;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.AlreadyCertificationView;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.BindPhoneView;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.CertificationView;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.ModifyPasswordView;
import com.velvonex.sdk.mkt.R;

public class PersonalView extends BaseRelativeLayout {
    /**
     * Read once in initVariable from UserDao; all labels and click targets use this same object.
     */
    private User mCurrentUser;

    private PersonalCenterContainer mPersonalCenterContainer;

    // 账号
    private TextView mAccount;

    // 修改密码
    private TextView mModifyPassword;

    // 绑定手机
    private TextView mBindPhone;

    // 绑定手机状态
    private TextView mBindPhoneStatus;

    // 实名认证
    private TextView mRealNameCertification;

    // 实名认证状态
    private TextView mRealNameCertificationStatus;

    // 实名认证状态红点
    private View mRealNameCertificationStatusRedDot;

    public PersonalView(Context context, PersonalCenterContainer container) {
        super(context);
        this.mPersonalCenterContainer = container;
        setLayoutParams(mPersonalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Logs an analysis event each time the view is attached to a window. The container re-adds
        // this same instance on a tab switch or a back step, so each return logs the event again.
        AnalysisUtils.getInstance().saveAnalysisEvent(mContext, "jhsdk_user_account");
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_personal_view, this);
    }

    @Override
    public void initVariable() {
        mAccount = (TextView) findViewById(R.id.jh_account);
        mModifyPassword = (TextView) findViewById(R.id.jh_modify_password);
        mBindPhone = (TextView) findViewById(R.id.jh_bind_phone);
        mBindPhoneStatus = (TextView) findViewById(R.id.jh_bind_phone_status);
        mRealNameCertification = (TextView) findViewById(R.id.jh_real_name_certification);
        mRealNameCertificationStatus = (TextView) findViewById(R.id.jh_real_name_certification_status);
        mRealNameCertificationStatusRedDot = findViewById(R.id.jh_real_name_certification_status_red_dot);
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {
        mAccount.setOnClickListener(this);
        mModifyPassword.setOnClickListener(this);
        mBindPhone.setOnClickListener(this);
        mRealNameCertification.setOnClickListener(this);
    }

    @Override
    public void initView() {
        setAccount();
        setBindPhoneStatus();
        setRealNameCertificationStatus();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.jh_modify_password) {
            mPersonalCenterContainer.goNextView(
                    new ModifyPasswordView(mContext, mPersonalCenterContainer));
        } else if (id == R.id.jh_bind_phone) {
            bindPhone();
        } else if (id == R.id.jh_real_name_certification) {
            realNameAuthentication();
        }
    }

    private void setAccount() {
        // An empty bind phone means none is bound, and equals needs getBindPhone to return a
        // non-null value. Example: user "u1" with phone "p1" shows "账号：u1（p1）"; without a phone it
        // shows "账号：u1".
        if (mCurrentUser.getBindPhone().equals("")) {
            mAccount.setText(String.format("账号：%s", mCurrentUser.getUserName()));
        } else {
            mAccount.setText(String.format("账号：%s（%s）",
                    mCurrentUser.getUserName(), mCurrentUser.getBindPhone()));
        }

    }

    private void setBindPhoneStatus() {
        // When no phone is bound, the status text is left as the layout sets it.
        if (!mCurrentUser.getBindPhone().equals("")) {
            mBindPhoneStatus.setText("已绑定");
        }
    }

    private void setRealNameCertificationStatus() {
        if (mCurrentUser.isCertification()) {
            mRealNameCertificationStatus.setText("已实名");
        }
        // The red dot shows only for an uncertified user whose level-one menu item asks for it.
        if (!mCurrentUser.isCertification() &&
                mPersonalCenterContainer.getPersonal().isShowRedDot()) {
            mRealNameCertificationStatusRedDot.setVisibility(VISIBLE);
        }
    }

    private void bindPhone() {
        // A user with a bound phone gets the already-bound page; others get the binding page.
        if (!mCurrentUser.getBindPhone().equals("")) {
            mPersonalCenterContainer.goNextView(
                    new AlreadyBindPhoneView(mContext, mPersonalCenterContainer));
        } else {
            mPersonalCenterContainer.goNextView(
                    new BindPhoneView(mContext, mPersonalCenterContainer));
        }
    }

    private void realNameAuthentication() {
        if (mCurrentUser.isCertification()) {
            mPersonalCenterContainer.goNextView(
                    new AlreadyCertificationView(mContext, mPersonalCenterContainer));
        } else {
            // Opening certification clears the dot here and on the shared level-one item, and
            // switches that item's icon to the plain account drawable, so the item's flag no
            // longer asks for the dot.
            mRealNameCertificationStatusRedDot.setVisibility(INVISIBLE);
            mPersonalCenterContainer.getPersonal().setShowRedDot(false);
            mPersonalCenterContainer.getPersonal().setIconResId(R.drawable.jh_float_account);
            mPersonalCenterContainer.goNextView(
                    new CertificationView(mContext, mPersonalCenterContainer));
        }
    }
}
