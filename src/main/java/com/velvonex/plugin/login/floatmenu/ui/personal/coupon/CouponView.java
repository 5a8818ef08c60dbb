/*
 * Shows the user's coupons in two tabs, usable and history, which share one paging list view, and
 * opens a coupon description view on request. Selecting a tab recolors the tab labels, resets that
 * tab's page to 1, empties its list and fetches page 1. Scrolling the list calls onLoad, which
 * fetches the next page while the server's total_page is larger than the current page. Each
 * response appends to the active tab's list and then either installs a new adapter or refreshes
 * the existing one. The two selection flags are always set opposite to each other, so a response
 * for the tab no longer shown is ignored.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.db.UserDao;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponView extends BaseRelativeLayout implements CouponLoadListView.ILoadListener {
    private TextView mTvCouponDesc;
    private TextView mTvUsable;
    private View mUsableUnderline;
    private View mHistoryUnderline;
    private TextView mTvHistory;
    private CouponLoadListView mLvCoupon;
    private LinearLayout mLlNoCoupon;
    private LinearLayout mLlNoHistoryCoupon;
    private CouponAdapter mUsableCouponAdapter;
    private CouponAdapter mHistoryCouponAdapter;
    /**
     * Rows of the usable tab. Pages are appended here, and the list is cleared only when the
     * usable tab is selected, so it holds every page loaded since then. The adapter is built over
     * this same list object.
     */
    private final List<JSONObject> mUsableCouponList = new ArrayList<>();
    private final List<JSONObject> mHistoryCouponList = new ArrayList<>();
    /**
     * Exactly one of these two flags is true at a time. onLoad and both response handlers use them
     * to decide which tab a load belongs to.
     */
    private boolean isUsableListSelected = true;
    private boolean isHistoryListSelected = false;
    /**
     * One-based page of the usable tab. After each successful response it is overwritten by the
     * server's page_info.page, and usableTotalPage by page_info.total_page.
     */
    private int usablePage = 1;
    private int usablePageSize = 10;
    private int usableTotalPage;
    private int historyPage = 1;
    private int historyPageSize = 10;
    private int historyTotalPage;
    /**
     * Tags passed to CouponAdapter and to the list view's loadComplete to say which tab a call
     * concerns.
     */
    public static final String USABLE = "usable";
    public static final String HISTORY = "history";
    private final CouponContainer mCouponContainer;
    private User mCurrentUser;
    /**
     * Set only from usable-list responses, so it stays null until a usable page has loaded
     * successfully, and the description view gets whatever value was last stored.
     */
    private String instructionsUrl;

    public CouponView(Context context, CouponContainer couponContainer) {
        super(context);
        mCouponContainer = couponContainer;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_coupon_view, this);
    }

    @Override
    public void initVariable() {
        mTvCouponDesc = (TextView) findViewById(R.id.tv_coupon_desc);
        mTvUsable = (TextView) findViewById(R.id.tv_usable);
        mUsableUnderline = findViewById(R.id.v_divide1);
        mTvHistory = (TextView) findViewById(R.id.tv_history);
        mHistoryUnderline = findViewById(R.id.v_divide2);
        mLvCoupon = (CouponLoadListView) findViewById(R.id.lv_coupon);
        mLlNoCoupon = (LinearLayout) findViewById(R.id.ll_no_coupon);
        mLlNoHistoryCoupon = (LinearLayout) findViewById(R.id.ll_no_history_coupon);
        // The user is read once here. Every coupon request uses its id and access token, so it
        // must be non-null before a tab is selected.
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initListener() {
        mTvCouponDesc.setOnClickListener(this);
        mTvUsable.setOnClickListener(this);
        mTvHistory.setOnClickListener(this);
        mLvCoupon.setInterface(this);
    }

    @Override
    public void initView() {
        // Starts on the usable tab, which also issues the first request.
        setUsableTabSelected();
    }

    private void setUsableTabSelected() {
        mTvUsable.setTextColor(mContext.getResources().getColor(R.color.jh_orange));
        mTvHistory.setTextColor(mContext.getResources().getColor(R.color.jh_text_black));
        mUsableUnderline.setVisibility(View.VISIBLE);
        mHistoryUnderline.setVisibility(View.GONE);
        // 重置usablePage;
        usablePage = 1;
        isUsableListSelected = true;
        isHistoryListSelected = false;
        mUsableCouponList.clear();
        // Dropping the other tab's adapter makes that tab's next successful load build a new
        // adapter and install it on the shared list view.
        mHistoryCouponAdapter = null;
        mLvCoupon.loadComplete(USABLE);
        getUsableCouponList();
    }

    private void getUsableCouponList() {
        HttpHelper.getUsableCouponList(mContext, mCurrentUser.getUserId(), mCurrentUser.getAccessToken(), usablePage, usablePageSize, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // An answer that comes after the user left this tab is dropped.
                if (!isUsableListSelected) {
                    return;
                }
                // Status 0 means the request failed. The toast is shown, the list stays as it was,
                // and a failed load-more gives its page back, so the next scroll asks for it again.
                if (responseResult.getStatusCode() == 0) {
                    ToastUtil.getInstance(mContext).showLongToast("网络异常, 获取优惠券失败, 请稍后重试");
                    if (usablePage > 1) {
                        usablePage--;
                    }
                    mLvCoupon.loadComplete(USABLE);
                } else {
                    instructionsUrl = responseResult.getData().optString("description");
                    JSONObject jsonObject = responseResult.getData().optJSONObject("page_info");
                    if (jsonObject != null) {
                        // The server's page number replaces the local one, and a missing page
                        // gives 0. Example: a response with page 2 and total_page 3 leaves onLoad
                        // exactly one more fetch, for page 3.
                        usablePage = jsonObject.optInt("page", 0);
                        usableTotalPage = jsonObject.optInt("total_page", 0);
                        JSONArray jsonArray = responseResult.getData().optJSONArray("list");
                        if (jsonArray != null) {
                            // An empty list array shows the no-coupon panel in place of the list
                            // view.
                            if (jsonArray.length() <= 0) {
                                noUsableCouponList();
                            } else {
                                showCouponList();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject coupon = (JSONObject) jsonArray.opt(i);
                                    mUsableCouponList.add(coupon);
                                }
                                // The first page after a tab switch installs a new adapter over
                                // mUsableCouponList. Later pages only notify the existing adapter
                                // with the same, now longer, list.
                                if (mUsableCouponAdapter == null) {
                                    mUsableCouponAdapter = new CouponAdapter(mContext, mUsableCouponList, USABLE);
                                    mLvCoupon.setAdapter(mUsableCouponAdapter);
                                } else {
                                    mLvCoupon.loadComplete(USABLE);
                                    mUsableCouponAdapter.onCouponListChange(mUsableCouponList);
                                }
                            }
                        }
                    }
                }
            }
        });


    }

    /**
     * Mirrors setUsableTabSelected for the history tab. The usable adapter is dropped so that
     * returning to the usable tab installs a fresh one.
     */
    private void setHistoryTabSelected() {
        mTvHistory.setTextColor(mContext.getResources().getColor(R.color.jh_orange));
        mTvUsable.setTextColor(mContext.getResources().getColor(R.color.jh_text_black));
        mUsableUnderline.setVisibility(View.GONE);
        mHistoryUnderline.setVisibility(View.VISIBLE);
        // 重置historyPage;
        historyPage = 1;
        isHistoryListSelected = true;
        isUsableListSelected = false;
        mHistoryCouponList.clear();
        mUsableCouponAdapter = null;

        getHistoryCouponList();
    }

    private void getHistoryCouponList() {
        HttpHelper.getHistoryCouponList(mContext, mCurrentUser.getUserId(), mCurrentUser.getAccessToken(), historyPage, historyPageSize, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // Same dropping rule as the usable handler: a reply arriving after a switch to the
                // usable tab is ignored.
                if (!isHistoryListSelected) {
                    return;
                }
                if (responseResult.getStatusCode() == 0) {
                    ToastUtil.getInstance(mContext).showLongToast("网络异常, 获取优惠券失败, 请稍后重试");
                    // A failed load-more gives back its page, as in the usable handler. Only pages
                    // above 1 are given back.
                    if (historyPage > 1) {
                        historyPage--;
                    }
                    mLvCoupon.loadComplete(HISTORY);
                } else {
                    // Unlike the usable handler, this handler leaves instructionsUrl untouched.
                    JSONObject jsonObject = responseResult.getData().optJSONObject("page_info");
                    if (jsonObject != null) {
                        historyPage = jsonObject.optInt("page", 0);
                        historyTotalPage = jsonObject.optInt("total_page", 0);
                        JSONArray array = responseResult.getData().optJSONArray("list");
                        if (array != null) {
                            if (array.length() <= 0) {
                                noHistoryCouponList();
                            } else {
                                showCouponList();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject coupon = (JSONObject) array.opt(i);
                                    mHistoryCouponList.add(coupon);
                                }
                                if (mHistoryCouponAdapter == null) {
                                    mHistoryCouponAdapter = new CouponAdapter(mContext, mHistoryCouponList, HISTORY);
                                    mLvCoupon.setAdapter(mHistoryCouponAdapter);
                                } else {
                                    mLvCoupon.loadComplete(HISTORY);
                                    mHistoryCouponAdapter.onCouponListChange(mHistoryCouponList);
                                }
                            }
                        }

                    }
                }
            }
        });

    }

    /**
     * Callback registered on the list view through setInterface. Example: at page 1 of total_page
     * 3 it fetches page 2; at page 3 it only calls loadComplete and shows the no-more toast. A
     * missing total_page is 0, which also leads to that toast.
     */
    @Override
    public void onLoad() {
        // 加载可使用优惠券更多
        if (isUsableListSelected) {
            if (usableTotalPage > usablePage) {
                usablePage++;
                getUsableCouponList();
            } else {
                mLvCoupon.loadComplete(USABLE);
                ToastUtil.getInstance(mContext).showShortToast("没有更多了~");
            }
        }

        // 加载历史优惠券更多
        if (isHistoryListSelected) {
            if (historyTotalPage > historyPage) {
                historyPage++;
                getHistoryCouponList();
            } else {
                mLvCoupon.loadComplete(HISTORY);
                ToastUtil.getInstance(mContext).showShortToast("没有更多了~");
            }
        }
    }


    /**
     * Handles the three views registered in initListener. Clicking the tab already shown reloads
     * it from page 1.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_coupon_desc) {
            // Pushes the description view onto the container, passing the last stored
            // instructionsUrl.
            mCouponContainer.goNextView(new CouponDescView(mContext, mCouponContainer, instructionsUrl));
        } else if (id == R.id.tv_usable) {
            setUsableTabSelected();
        } else if (id == R.id.tv_history) {
            setHistoryTabSelected();
        }
    }

    /**
     * Each of these three helpers leaves exactly one of the list, the no-coupon panel and the
     * no-history panel visible.
     */
    private void showCouponList() {
        mLvCoupon.setVisibility(VISIBLE);
        mLlNoCoupon.setVisibility(GONE);
        mLlNoHistoryCoupon.setVisibility(GONE);
    }

    private void noUsableCouponList() {
        mLvCoupon.setVisibility(GONE);
        mLlNoCoupon.setVisibility(VISIBLE);
        mLlNoHistoryCoupon.setVisibility(GONE);
    }

    private void noHistoryCouponList() {
        mLvCoupon.setVisibility(GONE);
        mLlNoCoupon.setVisibility(GONE);
        mLlNoHistoryCoupon.setVisibility(VISIBLE);
    }

}
