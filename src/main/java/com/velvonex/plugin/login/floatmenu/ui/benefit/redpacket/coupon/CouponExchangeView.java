/*
 * Shows the red-packet balance and a list of coupons, and exchanges a tapped coupon after the user
 * confirms. initVariable binds the views and starts the list request; its callback fills mBalance
 * and creates mCouponAdapter. A row tap checks the remaining count and opens a confirm dialog. The
 * positive button calls exchangeCoupon, and on success that lowers the row count and subtracts the
 * price from mBalance. Both fields are written by the list callback and used by the exchange
 * callback, so an exchange depends on the list having loaded. The back button hands control back
 * to the container's front view.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.CommonDialog;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.RedPacketContainer;
import com.velvonex.plugin.login.widget.CustomListView;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包兑换优惠券
 */
public class CouponExchangeView extends BaseRelativeLayout {

    private final Context mContext;
    private final RedPacketContainer mRedPacketContainer;
    private ImageView mBack;
    private TextView mTvRedPacketMoney;
    private CustomListView mLvCoupon;
    /**
     * Starts as the server's red_packet.balance text and is parsed with Double.parseDouble after
     * each successful exchange.
     */
    private String mBalance;    //账户余额
    private final Role mRole;
    private final String mUserId;
    private final String mAccessToken;
    private final String mActivityId;

    /**
     * Stays null until a list response arrives with at least one coupon.
     */
    private CouponAdapter mCouponAdapter;    //优惠券Adapter

    public CouponExchangeView(Context context, RedPacketContainer redPacketContainer, Role role, String userId, String accessToken, String activityId) {
        super(context);
        this.mContext = context;
        this.mRedPacketContainer = redPacketContainer;
        this.mRole = role;
        this.mUserId = userId;
        this.mAccessToken = accessToken;
        this.mActivityId = activityId;
    }

    @Override
    public void initVariable() {
        mBack = (ImageView) findViewById(R.id.jh_back);
        mTvRedPacketMoney = (TextView) findViewById(R.id.tv_red_packet_money);
        mLvCoupon = (CustomListView) findViewById(R.id.lv_coupon);

        // The callback writes to mTvRedPacketMoney and mLvCoupon, so those views are looked up
        // before the request is sent.
        getCouponList();
    }

    /**
     * 获取优惠券列表
     */
    private void getCouponList() {
        HttpHelper.getRedPacketCouponList(mContext, mUserId, mAccessToken, mActivityId, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // Status 0 is treated as a network failure; any other status is treated as
                // carrying data, and getData() is read.
                if (responseResult.getStatusCode() == 0){
                    ToastUtil.getInstance(mContext).showShortToast("网络异常, 获取优惠券失败, 请稍后重试");
                } else {
                    JSONObject redPacket = responseResult.getData().optJSONObject("red_packet");
                    // Without a red_packet object the balance text and mBalance are left as they
                    // were.
                    if (redPacket != null){
                        mBalance = redPacket.optString("balance", "");
                        mTvRedPacketMoney.setText("¥ " + mBalance);
                    }
                    JSONArray couponArray = responseResult.getData().optJSONArray("coupons");
                    List<JSONObject> couponList = new ArrayList<>();
                    // A missing or empty coupons array leaves the list without an adapter, so
                    // there are no rows to tap.
                    if (couponArray != null && couponArray.length() > 0) {
                        for (int i = 0; i < couponArray.length(); i++) {
                            try {
                                // Elements are kept in array order, so a row's position is its
                                // index in the response.
                                JSONObject coupon = (JSONObject) couponArray.get(i);
                                couponList.add(coupon);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Each load builds a new adapter over a new list, replacing any earlier
                        // one.
                        mCouponAdapter = new CouponAdapter(mContext, couponList);
                        mLvCoupon.setAdapter(mCouponAdapter);
                    }
                }
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mLvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // This is the adapter's own JSONObject, so a count lowered by an earlier exchange
                // is seen here. A coupon at 1 that was exchanged reads 0, and the sold-out toast
                // shows without a request.
                JSONObject item = (JSONObject) parent.getItemAtPosition(position);
                String couponValue = item.optString("exchange_money");
                final String couponId = item.optString("coupon_id");
                int remainingCount = item.optInt(CouponAdapter.REMAINING_COUNT);
                if (remainingCount > 0){
                    exchangeConfirmDialog(position, couponValue, couponId, remainingCount);
                } else {
                    ToastUtil.getInstance(mContext).showShortToast("兑换失败, 该优惠券被领取完, 换张券试试~");
                }
            }
        });
    }

    /**
     * 兑换确认弹窗
     * @param position item的position
     * @param couponValue 优惠券面值
     * @param couponId 优惠券Id
     * @param remainingCount 优惠券剩余数量
     */
    private void exchangeConfirmDialog(final int position, final String couponValue, final String couponId, final int remainingCount) {
        // The raw exchange_money is placed in the message, e.g. "5" gives 确认用5元红包兑换此优惠券？ after
        // four tabs.
        String msg = "\t\t\t\t" + "确认用" + couponValue + "元红包兑换此优惠券？";
        final CommonDialog dialog = CommonDialog.getInstance(mContext);
        dialog.setTitle("确认兑换")
                .setMessage(msg)
                .setSingle(false)
                .setPositive("兑换 ")
                .setNegative("取消 ")
                .setOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // The dialog is dismissed before the request starts, so the result appears
                        // only as the toast in the callback.
                        dialog.dismiss();
                        exchangeCoupon(position, couponId, couponValue, remainingCount);
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 兑换优惠券
     * @param position item的position
     * @param couponId 优惠券id
     * @param couponValue 优惠券面值
     * @param remainingCount  优惠券剩余数量
     */
    private void exchangeCoupon(final int position, String couponId, final String couponValue, final int remainingCount) {
        // The count sent is the one read at tap time, before any local decrement.
        HttpHelper.exchangeCoupon(mContext, mRole, mUserId, mAccessToken, mActivityId, couponId, remainingCount, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // Only status 1 counts as success here, unlike the list request, which accepts
                // anything but 0. On success the row count drops by one, and the balance drops by
                // exchange_money. For example, "20.00" minus "5" becomes "15.00", with a dot in
                // every locale, so the next exchange parses it again. The server message is
                // toasted in every case.
                if (responseResult.getStatusCode() == 1){
                    mCouponAdapter.updateCouponCountView(position);
                    // 更新红包余额
                    mBalance = String.format(Locale.US, "%.2f", Double.parseDouble(mBalance) - Double.parseDouble(couponValue));
                    mTvRedPacketMoney.setText("¥ " + mBalance);
                }
                ToastUtil.getInstance(mContext).showShortToast(responseResult.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the back view is handled here; list taps go through the item listener.
        if (viewId == R.id.jh_back) {
            mRedPacketContainer.backFrontView();
        }
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_coupon_exchange, this);
    }
}
