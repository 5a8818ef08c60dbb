/*
 * Lets the logged-in user confirm ownership of their current phone with an SMS code before
 * changing it, as one page inside PersonalCenterContainer. initVariable binds the widgets and
 * loads the latest login user, and initListener routes clicks to onClick, which dispatches to
 * back, clear, send-code and confirm. getVerifyCode requests a code and, on success, disables its
 * button and starts the 60-second countdown in schedule. confirm sends the typed code and, on
 * success, hands it to a new ChangePhoneView through goNextView. Both requests use the
 * "unbind_phone" code type and read mCurrentUser, so initVariable must have run before either
 * button is pressed.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.account;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.AnalysisUtils;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.db.UserDao;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyIdentityView extends BaseRelativeLayout {

    private ImageView mBack;
    private Button mConfirm;
    /**
     * Latest login user read in initVariable; it supplies the user id, token and phone numbers for
     * both requests.
     */
    private User mCurrentUser;
    private Button mGetVerifyCode;
    private TextView mSendNote;
    private EditText mVerifyCode;
    private ImageView mVerifyCodeDelete;
    private PersonalCenterContainer mPersonalCenterContainer;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Logs an analytics event each time this page is attached to a window, not just once per
        // instance.
        AnalysisUtils.getInstance().saveAnalysisEvent(mContext , "jhsdk_user_changephone");
    }

    public VerifyIdentityView(Context context , PersonalCenterContainer personalCenterContainer) {
        super(context);
        mPersonalCenterContainer = personalCenterContainer;
        this.setLayoutParams(mPersonalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void initView() {
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_verify_identity_view, this);
    }

    @Override
    public void initVariable() {
        mBack = (ImageView) findViewById(R.id.jh_back);
        mSendNote = (TextView) findViewById(R.id.jh_send_note);
        mVerifyCode = (EditText) findViewById(R.id.jh_edit_verify_code);
        mGetVerifyCode = (Button) findViewById(R.id.jh_get_verify_code);
        mVerifyCodeDelete = (ImageView) findViewById(R.id.jh_verify_code_delete);
        mConfirm = (Button) findViewById(R.id.jh_confirm);
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the clear icon while the field is empty and shows it once it holds any
                // text; INVISIBLE keeps the icon's space, so the row does not shift.
                mVerifyCodeDelete.setVisibility(mVerifyCode.getText().toString().equals("") ? INVISIBLE : VISIBLE);
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jh_back) {
            mPersonalCenterContainer.backFrontView();
        } else if (id == R.id.jh_verify_code_delete) {
            verifyCodeDelete();
        } else if (id == R.id.jh_get_verify_code) {
            getVerifyCode();
        } else if (id == R.id.jh_confirm) {
            confirm();
        }
    }

    private void verifyCodeDelete() {
        mVerifyCode.setText("");
    }

    private void schedule() {
        // Daemon timer, so it does not keep the process alive. It ticks at once and then every
        // 1000 ms on a background thread, so each tick hops to the UI thread, and mContext must be
        // an Activity.
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            // Read and changed only inside the UI-thread runnable. Because the post-decrement
            // formats before it decreases, the ticks show 60, 59 … 1, and the tick that finds 0
            // cancels the timer and restores the button, about 60 seconds after the start.
            private int time = 60;

            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time == 0) {
                            timer.cancel();
                            mGetVerifyCode.setClickable(true);
                            mGetVerifyCode.setText("获取验证码");
                            mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_selector_verification_code_button));
                        } else {
                            mGetVerifyCode.setText(String.format("重新获取(%ss)", time--));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private void getVerifyCode() {
        // The progress dialog is hidden in the callback on both outcomes.
        showMyDialog();
        // A fresh User carrying only the id, token and phone number is sent, not mCurrentUser
        // itself.
        User user = new User();
        user.setUserId(mCurrentUser.getUserId());
        user.setAccessToken(mCurrentUser.getAccessToken());
        user.setPhoneNumber(mCurrentUser.getPhoneNumber());
        HttpHelper.sendCodeV2(mContext, "unbind_phone", user, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> responseResult) {
                hideMyDialog();
                // Status code 1 is the only success value; anything else shows the server's
                // message and leaves the button clickable.
                if (responseResult.getStatusCode() == 1) {
                    mSendNote.setVisibility(VISIBLE);
                    mSendNote.setText(String.format("已给号码%s发送了验证码", mCurrentUser.getBindPhone()));
                    mGetVerifyCode.setClickable(false);
                    mGetVerifyCode.setBackground(getResources().getDrawable(R.drawable.jh_verification_code_disable));
                    // The button stays unclickable until the countdown reaches 0.
                    schedule();
                } else {
                    ToastUtil.getInstance(mContext).showShortToast(responseResult.getMessage());
                }
            }
        });
    }

    private void confirm() {
        final String verifyCode = mVerifyCode.getText().toString();
        // An empty field is rejected locally without a request; whitespace alone passes this
        // check.
        if (verifyCode.equals("")) {
            ToastUtil.getInstance(mContext).showShortToast("请输入验证码");
        } else {
            final User user = new User();
            // Unlike getVerifyCode, no access token is set here.
            user.setPhoneNumber(mCurrentUser.getPhoneNumber());
            user.setUserId(mCurrentUser.getUserId());
            showMyDialog();
            HttpHelper.verifyCode(mContext, verifyCode, "unbind_phone", user, new HttpCallBack<String>() {
                @Override
                public void onFinished(ResponseResult<String> responseResult) {
                    hideMyDialog();
                    // The entered code is kept in a final local so the callback can pass it on to
                    // ChangePhoneView for the next step.
                    if (responseResult.getStatusCode() == 1) {
                        ///< 身份验证成功 ， 跳转到下一个 页面
                        mPersonalCenterContainer.goNextView(new ChangePhoneView(mContext, verifyCode, mPersonalCenterContainer));
                    } else {
                        ToastUtil.getInstance(mContext).showShortToast(responseResult.getMessage());
                    }
                }
            });
        }
    }
}
