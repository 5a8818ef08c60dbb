/*
 * Builds the personal-center panel of the float menu: an account tab and a coupon tab over a
 * content area that holds a stack of pages. initViewList reads the level-two menu items,
 * initNavigationBar styles or hides the tabs from the weight sum, and addDefaultView shows the
 * account page if present, otherwise the coupon page. Child pages move through goNextView,
 * goNextViewAndPopCurrentView and backFrontView. These edit the mFillViews stack so that its top
 * is the page on screen after each call. Switching tabs empties the stack, and the manager and
 * level-one item are exposed to child pages through getters.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.plugin.login.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.login.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.login.floatmenu.FloatMenuManager;
import com.velvonex.plugin.login.floatmenu.OnItemMenuCloseListener;
import com.velvonex.plugin.login.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.coupon.CouponContainer;
import com.velvonex.plugin.login.utils.NotchScreenUtil;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * 个人中心
 */
public class PersonalCenterContainer extends BaseContainerLayout {

    //个人中心
    private static final int SELECT_ACCOUNT_AND_HIDE_COUPON = 5;
    /**
     * Account weighs 5 and coupon 3, so the sums 5, 3 and 8 mean account only, coupon only and
     * both; a sum of 0 means neither is present.
     */
    private static final int SELECT_COUPON_AND_HIDE_ACCOUNT = 3;
    private static final int SELECT_ACCOUNT_AND_SHOW_COUPON = 8;
    private static final String ACCOUNT = "account";
    private static final String COUPON = "coupon";
    /**
     * Set by initViewList when the matching menu id is found; addDefaultView reads them.
     */
    private boolean hasAccount = false;
    private boolean hasCoupon = false;

    private int accountWeight = 0;
    private int couponWeight = 0;

    private LevelOneFloatMenuItem mPersonal;
    private OnItemMenuCloseListener mOnItemMenuCloseListener;
    private ImageView mClose;
    private TextView mAccountItem;
    private TextView mCouponItem;
    /**
     * Always the last page passed to addView, which is also the top of mFillViews.
     */
    private View mCurrentView;

    private PersonalView mPersonalView;
    private CouponContainer mCouponContainer;

    /**
     * The back stack of pages, newest first. It is created in initVariable, so no page can be
     * added before that runs.
     */
    private ArrayDeque<View> mFillViews;
    private FloatMenuManager mFloatMenuManager;

    public PersonalCenterContainer(Context context, LevelOneFloatMenuItem data,
                                   FloatMenuManager floatMenuManager, OnItemMenuCloseListener listener) {
        super(context);
        this.mPersonal = data;
        this.mFloatMenuManager = floatMenuManager;
        this.mOnItemMenuCloseListener = listener;
    }

    public FloatMenuManager getFloatMenuManager() {
        return mFloatMenuManager;
    }

    /**
     * Account takes precedence, matching the tab selected in initNavigationBar. With neither id
     * present, nothing is added and the stack stays empty.
     */
    private void addDefaultView() {
        if (hasAccount) {
            addView(mPersonalView);
        } else if (hasCoupon) {
            addView(mCouponContainer);
        }
    }

    /**
     * 根据二级菜单项确定要显示的页面
     */
    private void initViewList() {
        // Both tab pages are built once and reused each time their tab is selected.
        mPersonalView = new PersonalView(mContext, this);
        mCouponContainer = new CouponContainer(mContext, this);
        ArrayList<LevelTwoFloatMenuItem> list = mPersonal.getLevelTwoFloatMenuItems();
        for (LevelTwoFloatMenuItem item : list) {
            // The weights are assigned rather than added, so a repeated menu id does not change
            // the sum.
            if (item.getMenuId().equals(ACCOUNT)) {
                hasAccount = true;
                accountWeight = 5;
            }
            if (item.getMenuId().equals(COUPON)) {
                hasCoupon = true;
                couponWeight = 3;
            }
        }
    }

    private void initNavigationBar() {
        // Example: both ids present give 5 + 3 = 8, so account is selected and coupon is shown
        // unselected. The tab views must already have been found by initVariable.
        switch (accountWeight + couponWeight) {
            case SELECT_COUPON_AND_HIDE_ACCOUNT:
                setCouponItemStatus(true);
                mAccountItem.setVisibility(View.GONE);
                break;
            case SELECT_ACCOUNT_AND_HIDE_COUPON:
                setAccountItemStatus(true);
                mCouponItem.setVisibility(View.GONE);
                break;
            case SELECT_ACCOUNT_AND_SHOW_COUPON:
                setAccountItemStatus(true);
                setCouponItemStatus(false);
                break;
            default:
                break;
        }
    }

    /**
     * Selected means the highlighted icon, orange text and not clickable; unselected means the
     * plain icon, white text and clickable. setCouponItemStatus does the same with blue selected
     * text.
     */
    private void setAccountItemStatus(boolean status) {
        if (status) {
            mAccountItem.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(R.drawable.jh_float_account_selected), null, null);
            mAccountItem.setTextColor(mContext.getResources().getColor(R.color.jh_light_orange));
            mAccountItem.setClickable(false);
        } else {
            mAccountItem.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(R.drawable.jh_float_account), null, null);
            mAccountItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mAccountItem.setClickable(true);
        }
    }

    private void setCouponItemStatus(boolean status) {
        if (status) {
            mCouponItem.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(R.drawable.jh_float_coupon_selected), null, null);
            mCouponItem.setTextColor(mContext.getResources().getColor(R.color.jh_blue));
            mCouponItem.setClickable(false);
        } else {
            mCouponItem.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(R.drawable.jh_float_coupon), null, null);
            mCouponItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mCouponItem.setClickable(true);
        }
    }

    /**
     * Clearing drops any pages pushed under the previous tab, so after the switch, back navigation
     * starts from this tab's root page.
     */
    private void accountSelected() {
        setAccountItemStatus(true);
        setCouponItemStatus(false);
        removeView(mCurrentView);
        mFillViews.clear();
        addView(mPersonalView);
    }

    private void couponSelected() {
        setAccountItemStatus(false);
        setCouponItemStatus(true);
        removeView(mCurrentView);
        mFillViews.clear();
        addView(mCouponContainer);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // The page is pushed after super.addView. Every add, backFrontView's included, grows the
        // stack by one; a tab switch first empties it, so the new tab's page is its only entry.
        mFillViews.push(child);
        mCurrentView = child;
    }

    @Override
    public void initVariable() {
        mClose = (ImageView) findViewById(R.id.jh_close);
        mFillViews = new ArrayDeque<>();
        mAccountItem = (TextView) findViewById(R.id.jh_account_item);
        mCouponItem = (TextView) findViewById(R.id.jh_coupon_item);
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mAccountItem.setOnClickListener(this);
        mCouponItem.setOnClickListener(this);
    }

    @Override
    public void initView() {
        initViewList();
        initNavigationBar();
        addDefaultView();

    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_personal_center_container, this);
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            if (NotchScreenUtil.getNotchScreenHeight(mContext) > 0) {
                View notchView = findViewById(R.id.jh_notch_view);
                notchView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(NotchScreenUtil.getNotchScreenHeight(mContext), RelativeLayout.LayoutParams.MATCH_PARENT);
                notchView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.jh_close) {//关闭
            close();
        } else if (id == R.id.jh_account_item) {//账号
            accountSelected();
        } else if (id == R.id.jh_coupon_item) {//优惠券
            couponSelected();
        }
    }

    @Override
    public void close() {
        // The base close runs first, then the listener is told that the panel closed.
        super.close();
        mOnItemMenuCloseListener.onClosed();
    }

    public LevelOneFloatMenuItem getPersonal() {
        return mPersonal;
    }

    public void goNextView(View nextView) {
        // peek leaves the current page on the stack, so backFrontView can return to it. Example:
        // the stack [personal] becomes [next, personal].
        removeView(mFillViews.peek());
        addView(nextView);
    }

    public void goNextViewAndPopCurrentView(View nextView) {
        // pop replaces the current page, so back skips it. Example: the stack [a, personal]
        // becomes [next, personal].
        removeView(mFillViews.pop());
        addView(nextView);
    }

    /**
     * Needs at least two entries, because ArrayDeque.pop throws NoSuchElementException on an empty
     * deque. Example: [next, personal] pops both, removes next and re-adds personal, whose push
     * leaves [personal].
     */
    public void backFrontView() {
        View topView = mFillViews.pop();
        View frontView = mFillViews.pop();
        removeView(topView);
        addView(frontView);
    }
}
