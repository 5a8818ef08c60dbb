/*
 * Lets the user pick a coupon for the current order and returns it to the caller as the activity
 * result. A coupon passed in as the "couponDetailBean" extra is listed first as usable, followed
 * by pages of available coupons and then pages of unavailable ones as the user scrolls.
 * setCouponData parses each response into the shared list and adapter, and onLoad picks which list
 * and page to request next. Both lists share one paging cursor, mLastId and mLastCreateTime, taken
 * from the last full page. A usable row returns USE_COUPON_RESULT with the bean, and turning on
 * the switch returns NOT_USE_COUPON_RESULT.
 */
package com.velvonex.plugin.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.bean.CouponBean;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponSelectActivity extends Activity
        implements View.OnClickListener, CouponLoadListView.ILoadListener {
    /**
     * Result codes the caller reads: 2000 carries a "selectedCouponDetailBean" extra, and 2001
     * carries no data.
     */
    public static final int USE_COUPON_RESULT = 2000;
    public static final int NOT_USE_COUPON_RESULT = 2001;
    /**
     * Pages are 1-based, and each response overwrites these counters with the page number the
     * server echoes back.
     */
    private int availablePage = 1;
    private int availablePageSize = 10;
    /**
     * An unavailable total of -1 means that list has not been fetched yet (a server may report 0
     * pages). onLoad relies on this to start the unavailable list.
     */
    private int availableTotalPage = 0;
    private int unavailablePage = 1;
    private int unavailablePageSize = 10;
    private int unavailableTotalPage = -1;
    private int mLastId;
    private String mLastCreateTime;
    private TextView mTvCouponSwitch;
    private CouponLoadListView mLvCoupon;

    private CouponBean.CouponDetailBean mSelectedCouponDetailBean;
    /**
     * The single list backing the adapter, in arrival order: the preselected coupon, then
     * available items, then unavailable ones.
     */
    private List<CouponBean.CouponDetailBean> mCouponDetailBeans;
    private CouponAdapter mCouponAdapter;
    boolean isSelected = false;

    private User mUser;
    private Order mOrder;
    /**
     * The couponDetailId of the preselected coupon, sent with every available-coupon request; null
     * when none was passed.
     */
    private String mMaxCouponDetailId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jh_activity_coupon_select);
        // Created before initData so that getMaxCoupon can add the preselected coupon to it.
        mCouponDetailBeans = new ArrayList<>();
        initView();
        initData();
    }

    private void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.jh_back);
        mTvCouponSwitch = (TextView) findViewById(R.id.tv_coupon_switch);
        mLvCoupon = (CouponLoadListView) findViewById(R.id.lv_available_coupon);

        ivBack.setOnClickListener(this);
        mTvCouponSwitch.setOnClickListener(this);
        mLvCoupon.setInterface(this);
        mLvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedCouponDetailBean = (CouponBean.CouponDetailBean) parent.getItemAtPosition(position);
                // The loading footer has no coupon.
                if (mSelectedCouponDetailBean == null) {
                    return;
                }
                // Only a usable row closes the screen; the bean goes back as a Serializable extra.
                if (mSelectedCouponDetailBean.isUsable()) {
                    Intent intent = new Intent();
                    intent.putExtra("selectedCouponDetailBean", mSelectedCouponDetailBean);
                    CouponSelectActivity.this.setResult(USE_COUPON_RESULT, intent);
                    CouponSelectActivity.this.finish();
                } else {
                    ToastUtil.getInstance(CouponSelectActivity.this).showShortToast("该优惠券不可用");
                }
            }
        });
    }

    private void initData() {
        // getAvailableCoupon reads the user's id and token, so the plugin must already hold a user
        // when this screen opens.
        mUser = PayPlugin.getInstance().getUser();
        mOrder = PayPlugin.getInstance().getOrder();

        // getMaxCoupon must run first: it sets mMaxCouponDetailId for the request and puts the
        // preselected coupon at the top of the list.
        getMaxCoupon();
        getAvailableCoupon();
    }

    private void getMaxCoupon() {
        CouponBean.CouponDetailBean couponDetailBean = (CouponBean.CouponDetailBean) getIntent().getSerializableExtra("couponDetailBean");
        if (couponDetailBean != null) {
            // This coupon comes through the Intent rather than a response, so setCouponData never
            // sets its flag; it is set here instead.
            couponDetailBean.setUsable(true);
            mMaxCouponDetailId = couponDetailBean.getCouponDetailId();
            mCouponDetailBeans.add(couponDetailBean);
        }
    }

    private void getAvailableCoupon() {
        HttpHelper.getAvailableCoupon(this, mUser.getUserId(), mUser.getAccessToken(), availablePage, availablePageSize,
                mMaxCouponDetailId, mLastId, mLastCreateTime, mOrder, new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> responseResult) {
                        setCouponData(responseResult, true);
                    }
                });
    }

    private void getUnavailableCoupon() {
        HttpHelper.getUnavailableCoupon(this, mUser.getUserId(), mUser.getAccessToken(), unavailablePage, unavailablePageSize,
                mLastId, mLastCreateTime, mOrder, new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFinished(ResponseResult<JSONObject> responseResult) {
                        setCouponData(responseResult, false);
                    }
                });
    }

    private void setCouponData(ResponseResult<JSONObject> responseResult, boolean isAvailableCoupon) {
        // Status 0 means the request failed. Nothing is added, a failed load-more gives its page
        // back so the next scroll asks for it again, and the list may load again.
        if (responseResult.getStatusCode() == 0) {
            ToastUtil.getInstance(this).showLongToast("网络异常, 获取优惠券失败, 请稍后重试");
            if (isAvailableCoupon && availablePage > 1) {
                availablePage--;
            } else if (!isAvailableCoupon && unavailablePage > 1) {
                unavailablePage--;
            }
            mLvCoupon.loadComplete(false);
            return;
        }
        // A missing page_info ends the load without touching the list or the counters.
        JSONObject pageInfo = responseResult.getData().optJSONObject("page_info");
        if (pageInfo == null) {
            mLvCoupon.loadComplete(false);
            return;
        }
        if (isAvailableCoupon) {
            // A missing key gives 0. For example, page 2 of 3 leaves availablePage at 2 and
            // availableTotalPage at 3, so the next onLoad asks for page 3.
            availablePage = pageInfo.optInt("page", 0);
            availableTotalPage = pageInfo.optInt("total_page", 0);
        } else {
            unavailablePage = pageInfo.optInt("page", 0);
            unavailableTotalPage = pageInfo.optInt("total_page", 0);
        }

        JSONArray couponArray = responseResult.getData().optJSONArray("list");
        if (null == couponArray) {
            mLvCoupon.loadComplete(false);
            return;
        }
        // An empty available page starts the unavailable request at once. Parsing still continues
        // below, so the adapter is created even with no items.
        if (couponArray.length() <= 0 && isAvailableCoupon) {
            getUnavailableCoupon();
        }

        for (int i = 0; i < couponArray.length(); i++) {
            // Each element is read back as JSON text and mapped onto CouponDetailBean; its usable
            // flag then comes from which request produced it.
            CouponBean.CouponDetailBean couponDetailBean = new Gson().fromJson(couponArray.optString(i), CouponBean.CouponDetailBean.class);
            couponDetailBean.setUsable(isAvailableCoupon);
            mCouponDetailBeans.add(couponDetailBean);

            // a full page means more may follow, so remember the paging cursor
            if (couponArray.length() == availablePageSize || couponArray.length() == unavailablePageSize) {
                mLastId = couponDetailBean.getId();
                mLastCreateTime = couponDetailBean.getCreateTime();
            }
        }

        // The first response that reaches here creates and attaches the adapter. Later ones clear
        // the list view's loading state and refresh the rows.
        if (mCouponAdapter == null) {
            mCouponAdapter = new CouponAdapter(this, mCouponDetailBeans);
            mLvCoupon.setAdapter(mCouponAdapter);
        } else {
            mLvCoupon.loadComplete(false);
            mCouponAdapter.onCouponListChange(mCouponDetailBeans);
        }
    }

    @Override
    public void onLoad() {
        // Order of sources: remaining available pages, then the first unavailable page while its
        // total is still -1, then remaining unavailable pages, then the end, which removes the
        // footer. For example, available page 3 of 3 with an unavailable total of -1 fetches
        // unavailable page 1 without incrementing, because unavailablePage starts at 1.
        if (availableTotalPage > availablePage) {
            availablePage++;
            getAvailableCoupon();
        } else if (unavailableTotalPage == -1) {
            getUnavailableCoupon();
        } else if (unavailableTotalPage > unavailablePage) {
            unavailablePage++;
            getUnavailableCoupon();
        } else {
            mLvCoupon.loadComplete(true);
            ToastUtil.getInstance(this).showShortToast("没有更多了~");
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.jh_back) {
            finish();
        } else if (viewId == R.id.tv_coupon_switch) {
            couponUseSwitch();
        }
    }

    private void couponUseSwitch() {
        if (isSelected) {
            isSelected = false;
            setCouponSwitchDrawable(R.drawable.jh_pay_coupon_unselected);
        } else {
            isSelected = true;
            setCouponSwitchDrawable(R.drawable.jh_pay_coupon_selected);
            // Turning the switch on means no coupon: the caller gets 2001 with no data and the
            // screen closes.
            this.setResult(NOT_USE_COUPON_RESULT, null);
            this.finish();
        }
    }

    private void setCouponSwitchDrawable(int drawableId) {
        Drawable drawable = getResources().getDrawable(drawableId);
        // setCompoundDrawables draws with the bounds already on the drawable, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());    //左上右下
        mTvCouponSwitch.setCompoundDrawables(drawable, null, null, null);    //左上右下
    }
}
