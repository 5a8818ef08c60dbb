/*
 * Serves as the single entry point that forwards game calls to the Project that ProjectManager
 * returns when this instance is built. Activity lifecycle hooks and the id getters are passed
 * straight through on the caller's thread. Init, login, payment, logout, exit, certification,
 * privacy and role-report calls are wrapped in runOnUiThread, so the Project handles them on the
 * main thread. init must run before setLogoutListener, because init stores the Activity that
 * setLogoutListener posts to. Role reports go to the Project first and then to PluginManager.
 */
package com.velvonex.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.core.callback.CertificationInfoListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.parse.project.Project;
import com.velvonex.core.parse.project.ProjectManager;

public class ChannelApi {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static ChannelApi mChannelApi;
    /**
     * Resolved once, when the singleton is constructed; a Project that ProjectManager returns
     * later is never seen by this instance.
     */
    private Project mProject = ProjectManager.getInstance().getProject();
    /**
     * Set only by init; setLogoutListener posts through it, so until init has run this is null and
     * setLogoutListener throws a NullPointerException.
     */
    private Activity mActivity;
    /**
     * Holds the role from the latest uploadRoleInfo call; pay takes its role as a parameter and
     * does not read this field.
     */
    private Role mRole;

    /**
     * @return ChannelApi
     */
    public static ChannelApi getInstance() {
        if (mChannelApi == null) {
            mChannelApi = new ChannelApi();
        }
        return mChannelApi;
    }

    /**
     * 生命周期onCreate
     */
    public void onCreate(Activity activity, Bundle savedInstanceState){
        // Lifecycle hooks like this one forward synchronously on whatever thread calls them, with
        // no runOnUiThread wrapping.
        mProject.onCreate(activity, savedInstanceState);
    }

    /**
     * 生命周期onStart
     */
    public void onStart(Activity activity){
        mProject.onStart(activity);
    }

    /**
     * 生命周期onResume
     */
    public void onResume(Activity activity){
        mProject.onResume(activity);
    }

    /**
     * 生命周期onPause
     */
    public void onPause(Activity activity){
        mProject.onPause(activity);
    }

    /**
     * 生命周期onStop
     */
    public void onStop(Activity activity){
        mProject.onStop(activity);
    }

    /**
     * 生命周期onRestart
     */
    public void onRestart(Activity activity){
        mProject.onRestart(activity);
    }

    /**
     * 生命周期onDestroy
     */
    public void onDestroy(Activity activity){
        mProject.onDestroy(activity);
    }

    /**
     * 生命周期onNewIntent
     */
    public void onNewIntent(Activity activity, Intent intent){
        mProject.onNewIntent(activity, intent);
    }

    /**
     * 生命周期onActivityResult
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mProject.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 生命周期onRequestPermissionsResult
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mProject.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * @param activity activity
     * @param initListener 初始化回调
     */
    public void init(final Activity activity, final InitListener initListener){
        // Stored before posting, so setLogoutListener can use this Activity even if the posted
        // Project.init has not executed yet.
        mActivity = activity;
        // runOnUiThread runs the Runnable immediately when already on the main thread and
        // otherwise queues it, so init may return before Project.init has run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.init(activity, initListener);
            }
        });
    }

    /**
     * @param activity activity
     * @param loginListener 登录回调
     */
    public void login(final Activity activity, final LoginListener loginListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.login(activity, loginListener);
            }
        });
    }

    /**
     * @param activity activity
     * @param userInfo 登录成功的用户信息
     */
    public void onLoginResponse(final Activity activity, final UserInfo userInfo){
        // Hands the login result to the Project on the main thread; no listener is passed, so
        // nothing reports completion back to the caller.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.onLoginResponse(activity, userInfo);
            }
        });
    }

    /**
     * @param activity activity
     * @param logoutListener logout回调
     */
    public void logout(final Activity activity, final LogoutListener logoutListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.logout(activity, logoutListener);
            }
        });
    }

    /**
     * @param activity activity
     * @param order 订单
     * @param payListener 支付回调
     */
    public void pay(final Activity activity, final Order order, final Role role, final PayListener payListener) {
        // The order and role reach Project.pay exactly as given; the role comes from this
        // argument, independent of mRole.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.pay(activity, order, role, payListener);
            }
        });
    }

    /**
     * @param activity activity
     * @param exitListener 退出回调
     */
    public void exit(final Activity activity, final ExitListener exitListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.exit(activity, exitListener);
            }
        });
    }

    /**
     * 获取认证信息
     */
    public void getCertificationInfo(final Activity activity, final CertificationInfoListener certificationInfoListener){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.getCertificationInfo(activity, certificationInfoListener);
            }
        });
    }

    /**
     * 设置注销回调
     */
    public void setLogoutListener(final LogoutListener logoutListener){
        // Posts through the Activity saved by init rather than one passed in, which is why init
        // has to be called first.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.setLogoutListener(logoutListener);
            }
        });
    }

    /**
     * @param activity activity
     * @param type 上报类型
     * @param role {@link Role}
     */
    public void uploadRoleInfo(final Activity activity, final int type, final Role role) {
        // Recorded before posting, so mRole already holds this role while the report is still
        // queued for the main thread.
        mRole = role;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The project receives the report before the plugins do, each with this report's
                // own role.
                mProject.uploadRoleInfo(activity, type, role);
                PluginManager.getInstance().uploadRoleInfo(activity, type, role);
            }
        });
    }

    /**
     * 展示隐私协议窗口
     */
    public void showPrivacy(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProject.showPrivacy(activity);
            }
        });
    }

    /**
     * 获取游戏id
     */
    public String getGameId(Context context){
        // The three id getters call the Project directly and return its answer on the calling
        // thread, with nothing posted.
        return mProject.getGameId(context);
    }

    /**
     * 获取渠道id
     */
    public String getChannelId(Context context){
        return mProject.getChannelId(context);
    }

    /**
     * 获取包id
     */
    public String getPackageId(Context context){
        return mProject.getPackageId(context);
    }
}
