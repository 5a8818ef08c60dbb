/*
 * Hosts the coupon pages as a stack inside the personal center, starting with CouponView. Every
 * addView pushes the child onto mFillViews. goNextView removes the shown page from the layout but
 * keeps it on the stack, and backFrontView drops the top page and shows the one below it again.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velvonex.plugin.login.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayDeque;

public class CouponContainer extends BaseContainerLayout {

    /**
     * Newest page on top; it also holds pages that are off screen, so back navigation can restore
     * them.
     */
    private ArrayDeque<View> mFillViews;

    public CouponContainer(Context context, PersonalCenterContainer personalCenterContainer) {
        super(context);
        this.setLayoutParams(personalCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void initVariable() {
        mFillViews = new ArrayDeque<>();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        CouponView couponView = new CouponView(mContext, this);
        addView(couponView);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_coupon_container, this);
    }

    @Override
    public void addView(View child) {
        // Pushes before attaching, so the first CouponView added in initView is the bottom of the
        // stack; any addView call lands on the stack, not only navigation.
        mFillViews.push(child);
        super.addView(child);
    }

    public void goNextView(View nextView) {
        removeView(mFillViews.peek());
        addView(nextView);
    }

    /**
     * Needs at least two pages, since ArrayDeque.pop throws NoSuchElementException when empty.
     * With the stack [B, A], B is removed, and A is popped and then pushed again by addView,
     * leaving [A].
     */
    public void backFrontView() {
        View topView = mFillViews.pop();
        View frontView = mFillViews.pop();
        removeView(topView);
        addView(frontView);
    }
}
