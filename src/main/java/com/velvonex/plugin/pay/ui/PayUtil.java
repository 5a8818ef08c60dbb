/*
 * Singleton that starts the real payment once PayActivity has a pay URL, and reports the outcome
 * to PayPlugin's pay listener. doPay stores the activity and order id in shared fields, then
 * either runs the Alipay SDK's PayTask on a new thread, whose result comes back through mHandler,
 * or opens the URL with a view intent after checking that the WeChat package is installed. A later
 * doPay call overwrites the stored activity and order id that the handler reads.
 */
package com.velvonex.plugin.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.bean.AliPayResult;

import java.util.List;
import java.util.Map;

public class PayUtil {
    /**
     * Created eagerly, so the null check in getInstance only matters if this field is reset.
     */
    static PayUtil payUtil = new PayUtil();
    private Activity mActivity;
    private String mVelvonexOrderId;

    public static PayUtil getInstance() {
        if (payUtil == null) {
            payUtil = new PayUtil();
        }
        return payUtil;
    }

    private PayUtil() {
    }

    public void doPay(Activity activity, String url, String payType, String velvonexOrderId) {
        this.mActivity = activity;
        // Both fields are read later by mHandler when the Alipay result arrives.
        this.mVelvonexOrderId = velvonexOrderId;
        if (payType.equals(PayActivity.ALIPAY)) {
            aliPay(activity, url);
        } else if (payType.equals(PayActivity.WECHAT)) {
            if (isWeChatPaySupported(activity)) {
                wechatPay(activity, url);
            } else {
                ToastUtil.getInstance(activity).showLongToast("\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj holds the result map posted by aliPay's worker thread under what ==
                    // 1.
                    AliPayResult aliPayResult = new AliPayResult((Map<String, String>) msg.obj);

                    String resultStatus = aliPayResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PayPlugin.getInstance().getPayListener().onPaySuccess(mVelvonexOrderId);
                    } else {
                        // 其它值均按支付失败处理
                        PayPlugin.getInstance().getPayListener().onPayFail(6, "\u652f\u4ed8\u5931\u8d25");
                    }
                    // The stored activity is closed whatever the result, after the listener has
                    // been told.
                    mActivity.finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void aliPay(Activity activity, String url) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow returns, which is why it runs on its own
                // thread and hands its result over through the handler.
                Map<String, String> result = alipay.payV2(url, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void wechatPay(Activity activity, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            activity.startActivity(intent);
            // Success is reported as soon as the intent starts, before any payment result is
            // known.
            PayPlugin.getInstance().getPayListener().onPaySuccess(mVelvonexOrderId);
            activity.finish();
        } catch (ActivityNotFoundException e) {
            e.getMessage();
            ToastUtil.getInstance(activity).showLongToast("\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
        }
    }

    /**
     * 判断设备是否安装微信
     * @return true 为安装，false 为未安装
     */
    private static boolean isWeChatPaySupported(Context context) {
        // Every installed package is scanned for a single fixed package name; a null list counts
        // as not installed.
        PackageManager packageManager = context.getPackageManager();
        // 获取系统中所有安装了的应用信息
        List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);
        if (packageInfo != null) {
            // 遍历所有安装了的应用信息
            for (int i = 0; i < packageInfo.size(); i++) {
                String packName = packageInfo.get(i).packageName; // 获取应用的包名
                // 判断包名是否与微信的包名一致
                if (packName.equals("com.tencent.mm")) { // 存在则返回
                    return true;
                }
            }
        }
        return false;
    }
}
