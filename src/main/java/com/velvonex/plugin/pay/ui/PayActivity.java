/*
 * Shows the checkout screen for the order held by PayPlugin, lets the user pick a coupon and one
 * of two payment channels, then submits the payment and passes the returned pay URL to PayUtil.
 * onCreate binds the views, reads the order, user and order id from the plugin and the launching
 * Intent, then fills the discount area either from an activity block inside the order or from a
 * max-coupon request, and also requests the payment-way list. mCoupon holds the coupon that pay()
 * will submit; onActivityResult replaces it with the coupon screen's result and setCouponInfo
 * redraws it. mPayType is set first by the pay-way response and afterwards by the two pay-way
 * buttons.
 */
package com.velvonex.plugin.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.CommonDialog;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.bean.CouponBean;
import com.velvonex.sdk.mkt.R;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetTextI18n")
public class PayActivity extends Activity implements View.OnClickListener {
    //代金券显示状态：不显示，显示最大面值券，暂无可用券，不使用券
    public static final int NOT_SHOW_COUPON = 0;
    /**
     * SHOW_MAX_COUPON also marks a coupon the user picked on the selection screen, and it is the
     * only status for which pay() attaches coupon ids to the request.
     */
    public static final int SHOW_MAX_COUPON = 1;
    public static final int SHOW_NO_AVAILABLE_COUPON = 2;
    public static final int NOT_USE_COUPON = 3;

    //代金券选择请求码
    public static final int COUPON_SELECTED_REQUEST_CODE = 1000;

    // 微信:wechat，支付宝:alipay
    public static final String WECHAT = "wechat";
    /**
     * These values are sent to the server as the pay type and compared again in PayUtil.doPay to
     * choose the channel.
     */
    public static final String ALIPAY = "alipay";

    //Intent 中订单号的键
    public static final String VELVONEX_ORDER_ID = "velvonexOrderId";

    /**
     * Read from the launching Intent; passed to paymentOrder and on to PayUtil so the success
     * callback can report the same id.
     */
    private String mVelvonexOrderId;

    private User mUser;
    private Order mOrder;

    /**
     * Mutated by the coupon selection result, whereas the server's best coupon stays in mMaxCoupon
     * so it can be handed to the selection screen again.
     */
    private CouponBean mCoupon;         // 当前使用的代金券信息
    private CouponBean mMaxCoupon;      // 服务端返回的最大面值代金券

    private String mPayType;            // 支付方式
    /**
     * Taken from the first entry of the server's pay-way list; it decides which channel the first
     * button stands for.
     */
    private String mDefaultPayWay;      // 默认支付方式

    private RelativeLayout mRlCpActivityTicket;
    private TextView mTvTicketValue;
    private TextView mTvTicketType;

    private RelativeLayout mRlCouponInfo;
    private TextView mTvCouponValue;
    private TextView mTvCouponType;
    private TextView mTvProductName;
    private TextView mTvOriginalPrice;
    private TextView mTvRealPrice;

    private ImageView mBtnPayWay1;
    private ImageView mBtnPayWay2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jh_activity_pay);
        // getData must run before setView, because setView reads mOrder and mUser immediately.
        initView();
        getData();
        setView();
    }

    private void initView() {
        ImageView btnBack = findViewById(R.id.btn_back);
        mRlCpActivityTicket = findViewById(R.id.rl_cp_activity_ticket);
        mTvTicketValue = findViewById(R.id.tv_ticket_value);
        mTvTicketType = findViewById(R.id.tv_ticket_type);
        mRlCouponInfo = findViewById(R.id.rl_coupon_info);
        mTvCouponValue = findViewById(R.id.tv_coupon_value);
        mTvCouponType = findViewById(R.id.tv_coupon_type);
        mTvProductName = findViewById(R.id.tv_product_name);
        mTvOriginalPrice = findViewById(R.id.tv_original_price);
        mTvRealPrice = findViewById(R.id.tv_real_price);
        mBtnPayWay1 = findViewById(R.id.iv_pay_way1);
        mBtnPayWay2 = findViewById(R.id.iv_pay_way2);
        Button btnBuy = findViewById(R.id.btn_buy);

        btnBack.setOnClickListener(this);
        mRlCouponInfo.setOnClickListener(this);
        mBtnPayWay1.setOnClickListener(this);
        mBtnPayWay2.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
    }

    private void getData() {
        mOrder = PayPlugin.getInstance().getOrder();
        mUser = PayPlugin.getInstance().getUser();

        mVelvonexOrderId = getIntent().getStringExtra(VELVONEX_ORDER_ID);
    }

    private void setView() {
        // When this stored switch is on and the order carries an "activity" object, the activity
        // discount is shown and no coupon is requested, so mCoupon stays null and pay() sends no
        // coupon info.
        boolean cpCouponSwitch = SharedPreferencesHelper.getBoolean(this, "CP_COUPON_SWITCH");
        if (cpCouponSwitch && mOrder.getCpCashCouponInfo() != null && mOrder.getCpCashCouponInfo().optJSONObject("activity") != null) {
            setCpActivityInfo(mOrder.getCpCashCouponInfo().optJSONObject("activity"));
        } else {
            getMaxMoneyCouponData(this, mUser.getUserId(), mUser.getAccessToken(), mOrder);
        }
        getPayWayList(this);
    }

    //初始化代金券信息
    private void getMaxMoneyCouponData(Context context, String userId, String accessToken, Order order) {
        HttpHelper.getMaxMoneyCoupon(context, userId, accessToken, order, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> response) {
                // Status 1 is treated as success: the same JSON is parsed twice into separate
                // objects, so later changes to mCoupon leave mMaxCoupon untouched.
                if (response.getStatusCode() == 1) {
                    mCoupon = new Gson().fromJson(response.getData().toString(), CouponBean.class);
                    mMaxCoupon = new Gson().fromJson(response.getData().toString(), CouponBean.class);
                } else {
                    // On any other status a placeholder with NOT_SHOW_COUPON is made, so
                    // setCouponInfo hides the coupon row instead of failing on a null coupon.
                    mCoupon = new CouponBean();
                    mCoupon.setCouponStatus(NOT_SHOW_COUPON);
                }
                setCouponInfo();
            }
        });
    }

    private void setCpActivityInfo(JSONObject cpCashCouponInfo) {
        setCpDiscountInfo(cpCashCouponInfo);
        setCpActivityProductInfo();
        setCpActivityPriceInfo(cpCashCouponInfo);
    }

    private void setCpDiscountInfo(JSONObject cpCashCouponInfo) {
        mRlCpActivityTicket.setVisibility(View.VISIBLE);
        mRlCouponInfo.setVisibility(View.GONE);
        setCpActivityTypeView(cpCashCouponInfo.optString("coupon_type"));
        // Amounts arrive in cents: a discount_amount of "500" is shown as "- ¥ 5.00".
        mTvTicketValue.setText("- " + moneyFormat(cpCashCouponInfo.optString("discount_amount")));
    }

    private void setCpActivityTypeView(String couponType) {
        // A coupon type other than "1", "2" or "3" leaves the label's text and background as they
        // were.
        switch (couponType) {
            case "1":
                mTvTicketType.setText("\u6ee1\u8d60");
                mTvTicketType.setBackgroundResource(R.drawable.jh_pay_coupon_type_blue_bg);
                break;
            case "2":
                mTvTicketType.setText("\u6298\u6263");
                mTvTicketType.setBackgroundResource(R.drawable.jh_pay_coupon_type_red_bg);
                break;
            case "3":
                mTvTicketType.setText("\u6ee1\u51cf");
                mTvTicketType.setBackgroundResource(R.drawable.jh_pay_coupon_type_cyan_bg);
                break;
        }
    }

    private void setCpActivityProductInfo() {
        // Count and name are joined with no separator.
        mTvProductName.setText(mOrder.getProductCount() + mOrder.getProductName());
    }

    private void setCpActivityPriceInfo(JSONObject cpCashCouponInfo) {
        // OR-ing the flag adds strike-through while keeping the view's other paint flags.
        mTvOriginalPrice.setPaintFlags(mTvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mTvOriginalPrice.setText("(" + moneyFormat(cpCashCouponInfo.optString("original_price")) + ")");
        mTvRealPrice.setText(moneyFormat(cpCashCouponInfo.optString("real_price")));
    }

    private void setCouponInfo() {
        setCouponDiscountInfo();
        setProductInfo();
        setPriceInfo();
    }

    private void setCouponDiscountInfo() {
        mRlCpActivityTicket.setVisibility(View.GONE);
        // The CP activity row is always hidden here; a status outside the four constants changes
        // nothing else.
        if (mCoupon.getCouponStatus() == NOT_SHOW_COUPON) {
            mRlCouponInfo.setVisibility(View.GONE);
        } else if (mCoupon.getCouponStatus() == SHOW_MAX_COUPON) {
            mRlCouponInfo.setVisibility(View.VISIBLE);
            setCouponTypeView(mCoupon.getCouponDetailBean().getCouponType());
            // Type "1" shows the server's discount text rather than an amount, because
            // setPriceInfo leaves the price of that type unchanged.
            if ("1".equals(mCoupon.getCouponDetailBean().getCouponType())) {
                mTvCouponValue.setText(mCoupon.getCouponDetailBean().getDiscountText());
            } else {
                mTvCouponValue.setText("- " + moneyFormat("" + mCoupon.getCouponDetailBean().getDiscountMoney()));
            }
            mTvCouponValue.setTextColor(Color.parseColor("#ff4d4d"));
        } else if (mCoupon.getCouponStatus() == SHOW_NO_AVAILABLE_COUPON) {
            mRlCouponInfo.setVisibility(View.VISIBLE);
            // The type label is hidden for these texts; setCouponTypeView makes it visible again
            // when a coupon is shown later.
            mTvCouponType.setVisibility(View.GONE);
            mTvCouponValue.setText("\u6682\u65e0\u53ef\u7528");
            mTvCouponValue.setTextColor(Color.parseColor("#BCBCBC"));
        } else if (mCoupon.getCouponStatus() == NOT_USE_COUPON) {
            mRlCouponInfo.setVisibility(View.VISIBLE);
            mTvCouponType.setVisibility(View.GONE);
            mTvCouponValue.setText("\u4e0d\u4f7f\u7528\u4f18\u60e0\u5238");
            mTvCouponValue.setTextColor(Color.parseColor("#BCBCBC"));
        }
    }

    // 代金券类型（1.满赠 2.折扣 3.满减）
    private void setCouponTypeView(String couponType) {
        mTvCouponType.setVisibility(View.VISIBLE);
        switch (couponType) {
            case "1":
                mTvCouponType.setText("\u6ee1\u8d60");
                mTvCouponType.setBackgroundResource(R.drawable.jh_pay_coupon_type_blue_bg);
                break;
            case "2":
                mTvCouponType.setText("\u6298\u6263");
                mTvCouponType.setBackgroundResource(R.drawable.jh_pay_coupon_type_red_bg);
                break;
            case "3":
                mTvCouponType.setText("\u6ee1\u51cf");
                mTvCouponType.setBackgroundResource(R.drawable.jh_pay_coupon_type_cyan_bg);
                break;
        }
    }

    private void setProductInfo() {
        // For type "1" the discount text is appended in red through HTML markup, since it adds to
        // the product instead of lowering the price.
        if (mCoupon.getCouponDetailBean() != null && "1".equals(mCoupon.getCouponDetailBean().getCouponType())) {
            String productInfo = "" + mOrder.getProductCount() + mOrder.getProductName() + "<font color=\"#FF4D4D\">+" + mCoupon.getCouponDetailBean().getDiscountText() + "</font>";
            mTvProductName.setText(Html.fromHtml(productInfo));
        } else {
            mTvProductName.setText(mOrder.getProductCount() + mOrder.getProductName());
        }
    }

    private void setPriceInfo() {
        // Types "2" and "3" lower the price: with money 1000 and discount 200 the struck-through
        // original reads "(¥ 10.00)" at size 10 and the real price reads "¥ 8.00".
        if ((mCoupon.getCouponDetailBean() != null && "2".equals(mCoupon.getCouponDetailBean().getCouponType())) ||
                (mCoupon.getCouponDetailBean() != null && "3".equals(mCoupon.getCouponDetailBean().getCouponType()))) {
            mTvOriginalPrice.setPaintFlags(mTvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mTvOriginalPrice.setText("(" + moneyFormat("" + mOrder.getMoney()) + ")");
            mTvOriginalPrice.setTextSize(10);
            mTvRealPrice.setVisibility(View.VISIBLE);
            mTvRealPrice.setText(moneyFormat("" + (mOrder.getMoney() - mCoupon.getCouponDetailBean().getDiscountMoney())));
        } else {
            // Setting the flags to 0 removes the strike-through left by an earlier coupon,
            // together with any other paint flags, so switching back to no coupon restores the
            // plain price.
            mTvOriginalPrice.setPaintFlags(0);
            mTvOriginalPrice.setText(moneyFormat(String.valueOf(mOrder.getMoney())));
            mTvOriginalPrice.setTextSize(14);
            mTvRealPrice.setVisibility(View.GONE);
        }
    }

    private void getPayWayList(Context context) {
        HttpHelper.getPayWayList(context, new HttpCallBack<JSONArray>() {
            @Override
            public void onFinished(ResponseResult<JSONArray> response) {
                // Only status 7 counts as success here, and only the first list entry is read; any
                // value but WECHAT makes Alipay the default.
                if (response.getStatusCode() == 7) {
                    JSONArray dataJSONArray = response.getData();
                    mDefaultPayWay = dataJSONArray.optJSONObject(0).optString("en_name");
                    if (WECHAT.equals(mDefaultPayWay)) {
                        mPayType = WECHAT;
                    } else {
                        mPayType = ALIPAY;
                    }
                    setPayWayView();
                } else {
                    ToastUtil.getInstance(PayActivity.this).showShortToast("\u7f51\u7edc\u5f02\u5e38, \u83b7\u53d6\u652f\u4ed8\u65b9\u5f0f\u5931\u8d25, \u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }
        });
    }

    private void setPayWayView() {
        if (WECHAT.equals(mPayType)) {
            mBtnPayWay1.setBackgroundResource(R.drawable.jh_wechat_pay_selected);
            mBtnPayWay2.setBackgroundResource(R.drawable.jh_alipay);
        } else {
            mBtnPayWay1.setBackgroundResource(R.drawable.jh_alipay_selected);
            mBtnPayWay2.setBackgroundResource(R.drawable.jh_wechat_pay);
        }
    }

    @Override
    public void onClick(View v) {
        // Back asks for confirmation, the coupon row opens the selector, the two pay-way images
        // switch channel and buy submits with the current mPayType.
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            exitConfirmDialog();
        } else if (viewId == R.id.rl_coupon_info) {
            jumpToSelectCoupon();
        } else if (viewId == R.id.iv_pay_way1) {
            selectFirstPayWay();
        } else if (viewId == R.id.iv_pay_way2) {
            selectSecondPayWay();
        } else if (viewId == R.id.btn_buy) {
            pay(mPayType);
        }
    }

    // 跳转至代金券选择页面
    private void jumpToSelectCoupon() {
        Intent intent = new Intent();
        intent.setClass(this, CouponSelectActivity.class);
        // The server's best coupon is passed only when the server actually returned one, so the
        // selector can mark it.
        if (mMaxCoupon.getCouponStatus() == SHOW_MAX_COUPON) {
            intent.putExtra("couponDetailBean", mMaxCoupon.getCouponDetailBean());
        }
        startActivityForResult(intent, COUPON_SELECTED_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COUPON_SELECTED_REQUEST_CODE) {
            // Any other result code, such as the user backing out, leaves mCoupon unchanged but
            // the view is still redrawn.
            if (resultCode == CouponSelectActivity.USE_COUPON_RESULT) {//2000：选择了可用代金券，更新代金券信息
                mCoupon.setCouponStatus(SHOW_MAX_COUPON);
                mCoupon.setCouponDetailBean((CouponBean.CouponDetailBean) data.getSerializableExtra("selectedCouponDetailBean"));
            } else if (resultCode == CouponSelectActivity.NOT_USE_COUPON_RESULT) {//2001:选择不使用代金券，更新代金券信息
                mCoupon.setCouponStatus(NOT_USE_COUPON);
                mCoupon.setCouponDetailBean(null);
            }
            setCouponInfo();
        }
    }

    // 选择第一种支付方式
    private void selectFirstPayWay() {
        // The first button always stands for the default channel and the second for the other one;
        // while mDefaultPayWay is still null the first button means Alipay.
        if (WECHAT.equals(mDefaultPayWay)) {
            mPayType = WECHAT;
            mBtnPayWay1.setBackgroundResource(R.drawable.jh_wechat_pay_selected);
            mBtnPayWay2.setBackgroundResource(R.drawable.jh_alipay);
        } else {
            mPayType = ALIPAY;
            mBtnPayWay1.setBackgroundResource(R.drawable.jh_alipay_selected);
            mBtnPayWay2.setBackgroundResource(R.drawable.jh_wechat_pay);
        }
    }

    // 选择第二种支付方式
    private void selectSecondPayWay() {
        if (WECHAT.equals(mDefaultPayWay)) {
            mPayType = ALIPAY;
            mBtnPayWay2.setBackgroundResource(R.drawable.jh_alipay_selected);
            mBtnPayWay1.setBackgroundResource(R.drawable.jh_wechat_pay);
        } else {
            mPayType = WECHAT;
            mBtnPayWay2.setBackgroundResource(R.drawable.jh_wechat_pay_selected);
            mBtnPayWay1.setBackgroundResource(R.drawable.jh_alipay);
        }
    }

    // 开始支付，先提交支付订单，成功后调起对应的支付方式
    private void pay(String payType) {
        // Taps that come too quickly after a previous call are dropped, so one purchase is not
        // submitted twice.
        if (!LimitFastCallUtil.isFastCall()) {
            // User, role and order are read again from the plugin at submit time instead of from
            // the fields filled in getData.
            User user = PayPlugin.getInstance().getUser();
            Role role = PayPlugin.getInstance().getRole();
            Order order = PayPlugin.getInstance().getOrder();

            JsonObject couponInfoJson = null;
            // With NOT_USE_COUPON, NOT_SHOW_COUPON or no coupon at all, null is sent and the order
            // is paid at full price.
            if (mCoupon != null && mCoupon.getCouponStatus() == SHOW_MAX_COUPON) {
                couponInfoJson = new JsonObject();
                couponInfoJson.addProperty("coupon_id", mCoupon.getCouponDetailBean().getCouponId());
                couponInfoJson.addProperty("coupon_detail_id", mCoupon.getCouponDetailBean().getCouponDetailId());
            }

            HttpHelper.paymentOrder(this, mVelvonexOrderId, payType, couponInfoJson, user, role, order, new HttpCallBack<JSONObject>() {
                @Override
                public void onFinished(ResponseResult<JSONObject> response) {
                    int statusCode = response.getStatusCode();
                    // Status 6 is reported to the pay listener with code 6; status 7 carries
                    // pay_params.pay_url, which PayUtil opens; any other status triggers no
                    // callback.
                    if (statusCode == 6) {
                        PayPlugin.getInstance().getPayListener().onPayFail(6, "\u652f\u4ed8\u5931\u8d25");
                    } else if (statusCode == 7) {
                        String payUrl = response.getData().optJSONObject("pay_params").optString("pay_url");
                        PayUtil.getInstance().doPay(PayActivity.this, payUrl, payType, mVelvonexOrderId);
                    }
                }
            });
        }
    }

    // 关闭支付界面的二次提醒弹窗
    private void exitConfirmDialog() {
        final CommonDialog dialog = CommonDialog.getInstance(this);
        dialog.setTitle("\u786e\u5b9a\u8fd4\u56de\u6e38\u620f\u5417\uff1f")
                .setMessage("\u60a8\u5c1a\u672a\u5b8c\u6210\u672c\u6b21\u652f\u4ed8\uff0c\u662f\u5426\u786e\u8ba4\u9000\u51fa")
                .setSingle(false)
                .setPositive("\u7ee7\u7eed\u5145\u503c ")
                .setNegative("\u65e0\u60c5\u79bb\u5f00 ")
                .setOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick() {    //点击"继续充值"后，提醒弹窗关闭，停留在当前界面
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {    //点击"无情离开"后，回调支付取消并关闭支付页面
                        // Leaving is reported as a failure with code 6 before the screen closes,
                        // so the caller always hears an outcome.
                        PayPlugin.getInstance().getPayListener().onPayFail(6, "\u652f\u4ed8\u53d6\u6d88");
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    // 输入以分为单位的金额，返回带"¥"符号、以元为单位的金额文本; text that is not a number comes back unchanged
    @SuppressLint("DefaultLocale")
    private String moneyFormat(String priceString) {
        try {
            // Worked example: "1999" parses to 1999.0, divided by 100 gives 19.99, formatted as "¥
            // 19.99".
            double dPrice = Double.parseDouble(priceString);
            double temp = (dPrice / 100);
            return String.format("\u00a5 %.2f", temp);
        } catch (NumberFormatException e) {
            return priceString;
        }
    }

    // 监听系统返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // super is not called for the back key, so the default handling that would close the
        // screen never runs and the dialog decides instead; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitConfirmDialog();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
