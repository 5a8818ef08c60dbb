/*
 * The listener passed to start lives in a static field until report clears it, so one result
 * reaches it per start unless another start replaces it first. Account login saves the returned
 * user through UserDao before reporting, which lets Project read it back as the latest login.
 * Quick game registers a new account, then runs the same login with its name and password.
 */
package com.velvonex.plugin.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.plugin.login.db.UserDao;
import com.velvonex.sdk.mkt.R;

/**
 * The SDK's login screen: account and password, or a quick game with a new account. A good login
 * saves the user and reports its id and authorize code; a refusal shows the server's message and
 * stays; back reports a cancelled login.
 */
public class AccountLoginActivity extends Activity implements View.OnClickListener {
    /**
     * Success codes for this screen's requests, not the 1 used elsewhere: 4 for accountLogin, 2
     * for quickRegister; any other code shows the message and keeps the screen open.
     */
    private static final int LOGIN_SUCCESS = 4;
    private static final int REGISTER_SUCCESS = 2;
    /**
     * Static because the activity is started through an intent; a second start before report
     * overwrites it, and the earlier listener is not told.
     */
    private static LoginListener mLoginListener;
    private EditText mEditAccount;
    private EditText mEditPassword;

    /**
     * Opens the screen; the listener hears its result once.
     */
    public static void start(Activity activity, LoginListener loginListener) {
        mLoginListener = loginListener;
        activity.startActivity(new Intent(activity, AccountLoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jh_activity_account_login);
        mEditAccount = (EditText) findViewById(R.id.jh_edit_account);
        mEditPassword = (EditText) findViewById(R.id.jh_edit_password);
        findViewById(R.id.jh_account_login).setOnClickListener(this);
        findViewById(R.id.jh_quick_game).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.jh_account_login) {
            // The account is trimmed but the password is not.
            login(mEditAccount.getText().toString().trim(), mEditPassword.getText().toString());
        } else if (view.getId() == R.id.jh_quick_game) {
            quickGame();
        }
    }

    private void login(final String userName, String password) {
        User user = new User();
        user.setUserName(userName);
        user.setPassword(password);
        HttpHelper.accountLogin(this, user, new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                if (responseResult.getStatusCode() == LOGIN_SUCCESS) {
                    User loginUser = responseResult.getData();
                    // The stored row gets the name as typed here, whatever name the response
                    // carries.
                    loginUser.setUserName(userName);
                    // saveLoginUser replaces any earlier row of this user with a new one, making
                    // it index 0 for Project's getLatestLoginUser, so it must run before report.
                    UserDao.getInstance(AccountLoginActivity.this).saveLoginUser(loginUser);
                    report(loginUser);
                } else {
                    ToastUtil.getInstance(AccountLoginActivity.this).showShortToast(responseResult.getMessage());
                }
            }
        });
    }

    /**
     * Registers a new account, shows its name and password, and logs in with it.
     */
    private void quickGame() {
        HttpHelper.quickRegister(this, new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                boolean isRegisterSuccess = responseResult.getStatusCode() == REGISTER_SUCCESS;
                // Plugins hear both outcomes of the registration.
                PluginManager.getInstance().onRegister(AccountLoginActivity.this, isRegisterSuccess);
                if (isRegisterSuccess) {
                    User user = responseResult.getData();
                    // The new credentials go into the fields before the login request, so they
                    // stay visible if the login is refused.
                    mEditAccount.setText(user.getUserName());
                    mEditPassword.setText(user.getPassword());
                    login(user.getUserName(), user.getPassword());
                } else {
                    ToastUtil.getInstance(AccountLoginActivity.this).showShortToast(responseResult.getMessage());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Reports a cancel instead of calling super; report's finish closes the screen.
        report(null);
    }

    /**
     * Closes the screen and tells the listener: the logged-in user, or null for a cancelled login.
     */
    private void report(User user) {
        LoginListener loginListener = mLoginListener;
        // Cleared before notifying, so a later report finds null and only finishes.
        mLoginListener = null;
        finish();
        if (loginListener == null) {
            return;
        }
        if (user != null) {
            loginListener.onSuccess(user.getUserId(), user.getAuthorizeCode());
        } else {
            loginListener.onFail("取消登录");
        }
    }
}
