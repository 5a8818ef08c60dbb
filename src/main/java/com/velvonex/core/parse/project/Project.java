/*
 * Keeps the SDK session and routes the game's calls to the login, pay and float-menu code. init
 * stores the package params that showPrivacy reads later. login sets mUser from UserDao's latest
 * row. pay and getCertificationInfo fail with the not-logged-in message while mUser is null,
 * whereas onLoginResponse dereferences it directly. Each login response builds a fresh
 * FloatMenuManager after hiding the old one, and logout hides it again.
 */
package com.velvonex.core.parse.project;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.velvonex.base.bean.CertificationInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.PackageParams;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.core.callback.CertificationInfoListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.plugin.login.AccountLoginActivity;
import com.velvonex.plugin.login.db.UserDao;
import com.velvonex.plugin.login.floatmenu.FloatMenuManager;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.sdk.mkt.R;

/**
 * The SDK's core behind ChannelApi: init, the login and its end, role data, pay, certification
 * info, the privacy dialog, the ids and the lifecycle.
 */
public class Project {
    /**
     * Success status for the init, user-info and certification responses; the login screen checks
     * its own codes instead.
     */
    private static final int SUCCESS = 1;
    /**
     * Failure message given to the pay and certification listeners when mUser is null.
     */
    private static final String NOT_LOGGED_IN = "请先登录";
    /**
     * Null until init succeeds; while null, showPrivacy uses the default pages.
     */
    private PackageParams mPackageParams;
    /**
     * The logged-in user, null when no one is logged in.
     */
    private User mUser;
    /**
     * Last role from uploadRoleInfo, read by the float menu through getRole; pay uses the role it
     * is given instead.
     */
    private Role mRole;
    /**
     * Told when the SDK ends a login on its own.
     */
    private LogoutListener mLogoutListener;
    /**
     * Replaced on every login response and hidden, but kept, on logout; the forwards below reach
     * it only when not null.
     */
    private FloatMenuManager mFloatMenuManager;

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
        PluginManager.getInstance().onResume(activity);
        if (mFloatMenuManager != null) {
            mFloatMenuManager.onResume();
        }
    }

    public void onPause(Activity activity) {
        PluginManager.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the float menu receives activity results, and it passes them to its open centre, if
        // any.
        if (mFloatMenuManager != null) {
            mFloatMenuManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Fetches the SDK params and keeps the cp_coupon switch where the pay plugin reads it.
     */
    public void init(final Activity activity, final InitListener initListener) {
        HttpHelper.getVelvonexParams(activity, new HttpCallBack<PackageParams>() {
            @Override
            public void onFinished(ResponseResult<PackageParams> responseResult) {
                if (responseResult.getStatusCode() == SUCCESS) {
                    // Params and the coupon switch are stored before onSuccess, so a showPrivacy
                    // call made from the listener already sees the channel switch.
                    mPackageParams = responseResult.getData();
                    SharedPreferencesHelper.putBoolean(activity, "CP_COUPON_SWITCH", mPackageParams.isCpCoupon());
                    initListener.onSuccess();
                } else {
                    // Any status other than 1 reports the server message and leaves earlier params
                    // as they were.
                    initListener.onFail(responseResult.getMessage());
                }
            }
        });
    }

    /**
     * Opens the login screen. A new login replaces the current one, which the logout listener
     * hears first.
     */
    public void login(final Activity activity, final LoginListener loginListener) {
        AccountLoginActivity.start(activity, new LoginListener() {
            @Override
            public void onSuccess(String userId, String authorizeCode) {
                // The logout listener is told only when someone was already logged in, so the
                // first login of a session stays silent.
                if (mUser != null && mLogoutListener != null) {
                    mLogoutListener.onSuccess();
                }
                // AccountLoginActivity saves the user before reporting, so index 0 is the account
                // that just logged in; its token here is the stored one until onLoginResponse
                // writes the new one.
                mUser = UserDao.getInstance(activity).getLatestLoginUser(0);
                loginListener.onSuccess(userId, authorizeCode);
            }

            @Override
            public void onFail(String msg) {
                // A failure, including a back press on the login screen, leaves mUser and the
                // current login untouched.
                loginListener.onFail(msg);
            }
        });
    }

    /**
     * The game server's answer to the login: the access token is kept with the user, then its
     * bound phone and certification, then the plugins are told.
     */
    public void onLoginResponse(final Activity activity, final UserInfo userInfo) {
        // Needs a prior login; the local copy keeps this user as the one updated even if mUser
        // changes before the response arrives.
        final User user = mUser;
        user.setAccessToken(userInfo.getAccessToken());
        // The token is stored before the request, so it is kept even when getUserInfo fails.
        UserDao.getInstance(activity).updateUser(user);
        HttpHelper.getUserInfo(activity, user, new HttpCallBack<User>() {
            @Override
            public void onFinished(ResponseResult<User> responseResult) {
                // On a failed fetch the bound phone, certification and age keep their earlier
                // values, and the steps after this block still run.
                if (responseResult.getStatusCode() == SUCCESS) {
                    user.setBindPhone(responseResult.getData().getBindPhone());
                    user.setCertification(responseResult.getData().isCertification());
                    user.setAge(responseResult.getData().getAge());
                    UserDao.getInstance(activity).updateUser(user);
                }
                // Plugins are told whether or not the user info fetch succeeded.
                PluginManager.getInstance().onLoginResponse(activity, userInfo);
                if (mFloatMenuManager != null) {
                    // Hiding the old manager sets its hidden flag, so a menu fetch it still has in
                    // flight cannot add a second logo.
                    mFloatMenuManager.hide();
                }
                // The new manager's show fetches the menu for UserDao's latest login, the row
                // updated just above.
                mFloatMenuManager = new FloatMenuManager(activity);
                mFloatMenuManager.show();
            }
        });
    }

    public void logout(Activity activity, LogoutListener logoutListener) {
        // Only the given listener is told, not mLogoutListener; stored rows stay, and pay and
        // certification fail until the next login.
        mUser = null;
        if (mFloatMenuManager != null) {
            mFloatMenuManager.hide();
        }
        logoutListener.onSuccess();
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        mLogoutListener = logoutListener;
    }

    public void exit(Activity activity, ExitListener exitListener) {
        exitListener.onNoExitScreen();
    }

    public void uploadRoleInfo(Activity activity, int type, Role role) {
        mRole = role;
    }

    /**
     * The role the game reported last, or null.
     */
    public Role getRole() {
        return mRole;
    }

    /**
     * Pays through the pay plugin as the logged-in user. The plugins hear the result, and a
     * success fetches the welfare preview.
     */
    public void pay(final Activity activity, final Order order, Role role, final PayListener payListener) {
        if (mUser == null) {
            payListener.onFail(NOT_LOGGED_IN);
            return;
        }
        // The id and token come from mUser, the token being the one onLoginResponse stored; the
        // given role goes to the plugin.
        PayPlugin.getInstance().pay(activity, mUser.getUserId(), mUser.getAccessToken(), role, order,
                new com.velvonex.plugin.pay.callback.PayListener() {
                    @Override
                    public void onPayFail(int code, String msg) {
                        // The failure code is dropped; plugins hear the failure before the game's
                        // listener does.
                        PluginManager.getInstance().onPayFail(activity, order);
                        payListener.onFail(msg);
                    }

                    @Override
                    public void onWalletPaySuccess(String data) {
                        // Resolves to this listener's own onPaySuccess, so a wallet payment takes
                        // the success path below with data as the order id.
                        onPaySuccess(data);
                    }

                    @Override
                    public void onPaySuccess(String velvonexOrderId) {
                        PluginManager.getInstance().onPaySuccess(activity, order);
                        payListener.onSuccess(velvonexOrderId);
                        // The welfare preview is requested only after the game's listener has
                        // returned.
                        PayPlugin.getInstance().getWelfarePreviewInfo();
                    }
                });
    }

    public void getCertificationInfo(Activity activity, final CertificationInfoListener certificationInfoListener) {
        if (mUser == null) {
            certificationInfoListener.onFail(NOT_LOGGED_IN);
            return;
        }
        // The response passes through unchanged: status 1 delivers its data, anything else its
        // message.
        HttpHelper.getCertificationInfo(activity, mUser, new HttpCallBack<CertificationInfo>() {
            @Override
            public void onFinished(ResponseResult<CertificationInfo> responseResult) {
                if (responseResult.getStatusCode() == SUCCESS) {
                    certificationInfoListener.onSuccess(responseResult.getData());
                } else {
                    certificationInfoListener.onFail(responseResult.getMessage());
                }
            }
        });
    }

    /**
     * Shows the privacy policy and the user agreement, the channel's own pages when the params
     * switch them on.
     */
    public void showPrivacy(Activity activity) {
        final String privacyUrl;
        final String userUrl;
        // Channel pages need init to have succeeded with the switch on; otherwise, including
        // before init, the default pages are used.
        if (mPackageParams != null && mPackageParams.isChannelPrivacyPolicySwitch()) {
            // Seconds since the epoch by integer division, so 5999 ms gives "5"; both URLs get the
            // same value.
            String requestTime = String.valueOf(System.currentTimeMillis() / 1000);
            // The app's label from the package manager is sent as the nickname.
            String nickname = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
            // Both channel templates take game id, channel id, package id, request time and
            // nickname, in that order.
            privacyUrl = String.format(Url.CHANNEL_PRIVACY_PROTOCOL, getGameId(activity), getChannelId(activity),
                    getPackageId(activity), requestTime, nickname);
            userUrl = String.format(Url.CHANNEL_USER_PROTOCOL, getGameId(activity), getChannelId(activity),
                    getPackageId(activity), requestTime, nickname);
        } else {
            privacyUrl = String.format(Url.PRIVACY_PROTOCOL, "0");
            userUrl = String.format(Url.USER_PROTOCOL, "0");
        }
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_privacy_policy_all);
        final WebView webView = (WebView) dialog.findViewById(R.id.wv_content);
        webView.loadUrl(privacyUrl);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two tab views switch the page; any other view with this listener, here only
                // btn_agree, just closes the dialog.
                if (view.getId() == R.id.jh_privacy_protocol) {
                    webView.loadUrl(privacyUrl);
                } else if (view.getId() == R.id.jh_user_protocol) {
                    webView.loadUrl(userUrl);
                } else {
                    dialog.dismiss();
                }
            }
        };
        dialog.findViewById(R.id.jh_privacy_protocol).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.jh_user_protocol).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.btn_agree).setOnClickListener(onClickListener);
        dialog.show();
    }

    public String getGameId(Context context) {
        return ChannelConfigUtil.getInstance().readMeta(context, "VELVONEX_GAME_ID");
    }

    public String getChannelId(Context context) {
        return ChannelConfigUtil.getInstance().readMeta(context, "VELVONEX_CHANNEL_ID");
    }

    public String getPackageId(Context context) {
        return ChannelConfigUtil.getInstance().readMeta(context, "VELVONEX_PACKAGE_ID");
    }
}
