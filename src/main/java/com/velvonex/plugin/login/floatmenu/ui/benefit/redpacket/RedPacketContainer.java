/*
 * Hosts the red-packet tab as a stack of full-size pages, starting with RedPacketActivityView on
 * the first attach. goNextView hides the page on screen but keeps it in the deque; backFrontView
 * drops the top page and shows the one beneath it. The container also hands the benefit centre's
 * FloatMenuManager to its pages. mFillViews exists only after initVariable, so calling addView or
 * goNextView before the first attach fails on a null deque.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velvonex.plugin.login.floatmenu.FloatMenuManager;
import com.velvonex.plugin.login.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.login.floatmenu.ui.benefit.BenefitCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayDeque;

/**
 * 红包页签：红包活动页及由它打开的页面
 */
public class RedPacketContainer extends BaseContainerLayout {

    private final BenefitCenterContainer mBenefitCenterContainer;

    /**
     * History of shown pages; the head is the one on screen.
     */
    private ArrayDeque<View> mFillViews;

    public RedPacketContainer(Context context, BenefitCenterContainer benefitCenterContainer) {
        super(context);
        mBenefitCenterContainer = benefitCenterContainer;
        // Placed to the right of the benefit centre's navigation bar.
        setLayoutParams(benefitCenterContainer.getFillViewLayoutParams());
    }

    public FloatMenuManager getFloatMenuManager() {
        return mBenefitCenterContainer.getFloatMenuManager();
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
        addView(new RedPacketActivityView(mContext, this));
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_red_packet_container, this);
    }

    /**
     * Every page fills the container, whatever params it came with.
     */
    @Override
    public void addView(View child) {
        // Pushing before attaching keeps the head of the deque equal to the page just added.
        mFillViews.push(child);
        super.addView(child, getFillViewLayoutParams());
    }

    /**
     * Example: with stack [A], goNextView(B) removes A from the screen and leaves the stack as [B,
     * A]. A later backFrontView pops B and A, removes B and re-adds A, leaving [A].
     */
    public void goNextView(View nextView) {
        removeView(mFillViews.peek());
        addView(nextView);
    }

    /**
     * Needs at least two pages on the stack; the front page is pushed again through addView.
     */
    public void backFrontView() {
        // With only one page on the stack, the second pop finds the deque empty, and
        // ArrayDeque.pop throws NoSuchElementException.
        View topView = mFillViews.pop();
        View frontView = mFillViews.pop();
        removeView(topView);
        addView(frontView);
    }
}
