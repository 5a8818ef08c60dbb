/*
 * Reports account and payment events from the plugin hooks to an analytics SDK. The
 * application-create hook initializes the SDK with an app id and channel read through readMeta.
 * The register, login and payment hooks each send one matching event, and pause and resume are
 * passed on to the SDK.
 */
package com.velvonex.plugin.toutiao;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.plugin.Plugin;
import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.Log;

public class TouTiaoPlugin extends Plugin {

    @Override
    public void onApplicationOnCreate(Context context) {
        super.onApplicationOnCreate(context);
        Log.d("TouTiao onApplicationOnCreate");

        // The app id and channel come from the JH_TOUTIAO_AID and JH_TOUTIAO_CHANNEL values.
        final InitConfig config = new InitConfig(ChannelConfigUtil.getInstance().readMeta(context,
                "JH_TOUTIAO_AID"),ChannelConfigUtil.getInstance().readMeta(context,
                "JH_TOUTIAO_CHANNEL"));
        config.setUriConfig(0);
        // Each SDK log message is written at error level, and the throwable is dropped.
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable throwable) {
                Log.e("Toutiao log:" + msg);
            }
        });
        config.setEnablePlay(true);
        config.setAutoStart(true);

        AppLog.init(context,config);

    }

    @Override
    public void onRegister(Context context, boolean isRegisterSuccess) {
        Log.d("TouTiao onRegister");
        // The method is fixed to UNKNOWN, since this hook receives only a success flag.
        GameReportHelper.onEventRegister("UNKNOWN", isRegisterSuccess);
    }

    @Override
    public void onLoginResponse(Context context, UserInfo userInfo) {
        Log.d("TouTiao onLogin");
        // Login is always reported as successful, and userInfo is not read.
        GameReportHelper.onEventLogin("UNKNOWN", true);
    }

    @Override
    public void onPaySuccess(Context context, Order order) {
        Log.d("TouTiao onPaySuccess, order is " + order);
        // The amount is order money divided by 100 in integer arithmetic, e.g. 650 becomes 6.
        // Currency is fixed to CNY.
        GameReportHelper.onEventPurchase(order.getPayInfo(), order.getProductName(),
                order.getProductId(), order.getProductCount(),
                "unknown", "CNY", true,
                order.getMoney()/100);
    }

    @Override
    public void onPayFail(Context context, Order order) {
        Log.d("TouTiao onPayFail, order is " + order);
        // Same report as onPaySuccess with the success flag false.
        GameReportHelper.onEventPurchase(order.getPayInfo(), order.getProductName(),
                order.getProductId(), order.getProductCount(),
                "unknown", "CNY", false,
                order.getMoney()/100);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        AppLog.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        AppLog.onPause(context);
    }
}
