package com.galrevex.shjjh;

import android.app.Application;

import com.velvonex.base.plugin.PluginManager;

/**
 * Starts the SDK's plugins with the application, before any SDK event reaches them.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PluginManager.getInstance().onApplicationOnCreate(this);
    }
}
