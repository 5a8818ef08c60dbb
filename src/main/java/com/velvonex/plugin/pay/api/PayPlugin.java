/*
 * Starts a payment for a given user, role and order through one shared instance created when the
 * class loads. pay records the context, listener, user and role, may lower the order amount from
 * the order's coupon info, and sends the order to the server through HttpHelper.sdkOrder.
 * Depending on the result, it then reports failure, reports a wallet payment, or opens PayActivity
 * with the returned order id. The getters expose what the latest pay call stored, and
 * getWelfarePreviewInfo reuses that call's context and user.
 */
package com.velvonex.plugin.pay.api;

import android.content.Context;
import android.content.Intent;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.pay.callback.PayListener;
import com.velvonex.plugin.pay.ui.PayActivity;
import com.velvonex.plugin.pay.ui.preview.WelfarePreviewAction;

import org.json.JSONObject;

public class PayPlugin {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static PayPlugin mPayPlugin = new PayPlugin();
    private PayListener mPayListener;
    private User mUser;
    private Role mRole;
    private Order mOrder;
    private Context mContext;

    public static PayPlugin getInstance() {
        return mPayPlugin;
    }

    private PayPlugin() {

    }

    /**
     * These getters return what the latest pay call stored, and they are null until pay has run.
     */
    public PayListener getPayListener() {
        return mPayListener;
    }

    public User getUser() {
        return mUser;
    }

    public Role getRole() {
        return mRole;
    }

    public Order getOrder() {
        return mOrder;
    }

    public void pay(final Context context, String userId, String accessToken, Role role, Order order, final PayListener payListener) {
        Log.d(this + ":" + Thread.currentThread().getStackTrace()[2].getMethodName());
        mContext = context;
        this.mPayListener = payListener;
        // A fresh User is built from the id and token on each call, replacing the one from the
        // previous call.
        mUser = new User();
        mUser.setUserId(userId);
        mUser.setAccessToken(accessToken);
        mRole = role;

        boolean isCouponSwitchOpen = SharedPreferencesHelper.getBoolean(context, "CP_COUPON_SWITCH");
        JSONObject cashCouponInfoJson = order.getCpCashCouponInfo();
        // When the coupon switch is on and the order carries coupon info with an "activity", the
        // charged amount becomes activity.real_price; without a whole-number real_price it stays.
        if(isCouponSwitchOpen && cashCouponInfoJson != null && cashCouponInfoJson.optJSONObject("activity") != null) {
            JSONObject object = cashCouponInfoJson.optJSONObject("activity");
            // The passed-in Order is changed in place, so the caller's object sees the new amount
            // too. Example: money 1000 with activity.real_price 800 becomes 800.
            order.setMoney(object.optInt("real_price", order.getMoney()));
        }
        mOrder = order;
        HttpHelper.sdkOrder(context, mUser, mRole, mOrder, new HttpCallBack<String>() {
            // The callback uses the payListener and context parameters of this call rather than
            // the fields, so a later pay call does not redirect this result.
            @Override
            public void onFinished(ResponseResult<String> responseResult) {
                int statusCode = responseResult.getStatusCode();
                // Status 7 carries the order id and opens PayActivity. Status 8 means the wallet
                // already paid. Any other status (6 on refusal or network error) reports failure.
                if (statusCode != 7 && statusCode != 8) {
                    payListener.onPayFail(statusCode, responseResult.getMessage());
                } else if (statusCode == 8) {
                    ToastUtil.getInstance(context).showLongToast(responseResult.getMessage());
                    payListener.onWalletPaySuccess(responseResult.getData());
                } else {
                    String velvonexOrderId = responseResult.getData();
                    jumpToPayActivity(context, velvonexOrderId);
                }
            }
        });
    }

    /**
     * The server's order id reaches PayActivity as the VELVONEX_ORDER_ID extra.
     */
    private void jumpToPayActivity(Context context, String velvonexOrderId) {
        Intent intent = new Intent();
        intent.setClass(context, PayActivity.class);
        intent.putExtra(PayActivity.VELVONEX_ORDER_ID, velvonexOrderId);
        context.startActivity(intent);
    }

    /**
     * Must follow a pay call, since mContext and mUser are set only there.
     */
    public void getWelfarePreviewInfo() {
        WelfarePreviewAction.getInstance().getWelfarePreviewInfo(mContext, mUser.getUserId(), mUser.getAccessToken());
    }
}
