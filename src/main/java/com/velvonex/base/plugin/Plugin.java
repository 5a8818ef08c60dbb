package com.velvonex.base.plugin;

import android.content.Context;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;

/**
 * Base of the SDK's plugins. PluginManager creates each plugin the manifest names and hands it the
 * SDK's events; a plugin overrides the ones it needs.
 */
public class Plugin {

    public void onApplicationOnCreate(Context context) {
    }

    public void onRegister(Context context, boolean isRegisterSuccess) {
    }

    public void onLoginResponse(Context context, UserInfo userInfo) {
    }

    public void onPaySuccess(Context context, Order order) {
    }

    public void onPayFail(Context context, Order order) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void uploadRoleInfo(Context context, int type, Role role) {
    }
}
