/*
 * Keeps one process-wide list of plugins and forwards each SDK event to every plugin in list
 * order. onApplicationOnCreate must run first; until then the list is empty and every event does
 * nothing. Plugins are built by reflection through a no-argument constructor. A name that cannot
 * be loaded, instantiated or cast is logged and skipped, so the remaining plugins still start.
 */
package com.velvonex.base.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the plugins named by the manifest meta-data VELVONEX_PLUGINS (class names, comma
 * separated) at application start and hands each SDK event on to them.
 */
public class PluginManager {
    private static final PluginManager mPluginManager = new PluginManager();
    /**
     * Only ever replaced as a whole, so the event loops see either the empty list or the complete
     * one.
     */
    private List<Plugin> mPlugins = new ArrayList<>();

    public static PluginManager getInstance() {
        return mPluginManager;
    }

    private PluginManager() {

    }

    public void onApplicationOnCreate(Context context) {
        List<Plugin> plugins = new ArrayList<>();
        String names = ChannelConfigUtil.getInstance().readMeta(context, "VELVONEX_PLUGINS");
        // Missing meta-data reads as "", which splits into one empty name that is then skipped.
        // For example, "a.P1, ,a.P2" yields the two names a.P1 and a.P2 after trimming.
        for (String name : names.split(",")) {
            if (TextUtils.isEmpty(name.trim())) {
                continue;
            }
            try {
                plugins.add((Plugin) Class.forName(name.trim()).newInstance());
            } catch (Exception e) {
                Log.e("PluginManager create plugin fail, name = " + name + ", " + e);
            }
        }
        // Assigned only after the loop, so the list is complete before any plugin receives
        // onApplicationOnCreate.
        mPlugins = plugins;
        for (Plugin plugin : mPlugins) {
            plugin.onApplicationOnCreate(context);
        }
    }

    public void onRegister(Context context, boolean isRegisterSuccess) {
        for (Plugin plugin : mPlugins) {
            plugin.onRegister(context, isRegisterSuccess);
        }
    }

    public void onLoginResponse(Context context, UserInfo userInfo) {
        for (Plugin plugin : mPlugins) {
            plugin.onLoginResponse(context, userInfo);
        }
    }

    public void onPaySuccess(Context context, Order order) {
        for (Plugin plugin : mPlugins) {
            plugin.onPaySuccess(context, order);
        }
    }

    public void onPayFail(Context context, Order order) {
        for (Plugin plugin : mPlugins) {
            plugin.onPayFail(context, order);
        }
    }

    public void onResume(Context context) {
        for (Plugin plugin : mPlugins) {
            plugin.onResume(context);
        }
    }

    public void onPause(Context context) {
        for (Plugin plugin : mPlugins) {
            plugin.onPause(context);
        }
    }

    /**
     * The activity is passed on as the Context each plugin expects.
     */
    public void uploadRoleInfo(Activity activity, int type, Role role) {
        for (Plugin plugin : mPlugins) {
            plugin.uploadRoleInfo(activity, type, role);
        }
    }
}
