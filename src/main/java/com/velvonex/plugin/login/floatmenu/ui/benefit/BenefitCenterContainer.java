/*
 * Builds the benefit centre from a level-one menu item as a screen with two tabs. On the first
 * attach the base class inflates the layout and finds the close button and tab labels; initView
 * then scans the level-two items for the "benefits" and "red_packet" ids and adds the page to show
 * first. Tab clicks swap the page recorded in mCurrentView, which the addView override keeps
 * current. Both pages are built once and reused on every switch, so each page keeps its own state,
 * such as the red-packet page history, while hidden. Close detaches the centre and then notifies
 * the listener.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit;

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
import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.RedPacketContainer;
import com.velvonex.plugin.login.utils.NotchScreenUtil;
import com.velvonex.sdk.mkt.R;

/**
 * 福利中心：福利与红包两个页签，按菜单给出的二级菜单项显示
 */
public class BenefitCenterContainer extends BaseContainerLayout {

    /**
     * Compared with equals against each level-two item's getMenuId(), so an item whose menu id is
     * null throws there.
     */
    private static final String BENEFITS = "benefits";
    private static final String RED_PACKET = "red_packet";
    /**
     * Set only by initViewList. If both stay false, initNavigationBar sets up neither tab and adds
     * no page.
     */
    private boolean hasBenefit = false;
    private boolean hasRedPacket = false;

    private LevelOneFloatMenuItem mBenefit;
    private FloatMenuManager mFloatMenuManager;
    private OnItemMenuCloseListener mOnItemMenuCloseListener;
    private ImageView mClose;
    private TextView mBenefitItem;
    private TextView mRedPacketItem;

    /**
     * The page on screen, the one the other tab replaces.
     */
    private View mCurrentView;

    private BenefitView mBenefitView;
    private RedPacketContainer mRedPacketContainer;

    public BenefitCenterContainer(Context context, LevelOneFloatMenuItem data,
                                  FloatMenuManager floatMenuManager, OnItemMenuCloseListener listener) {
        super(context);
        this.mBenefit = data;
        this.mFloatMenuManager = floatMenuManager;
        this.mOnItemMenuCloseListener = listener;
    }

    public LevelOneFloatMenuItem getBenefit() {
        return mBenefit;
    }

    public FloatMenuManager getFloatMenuManager() {
        return mFloatMenuManager;
    }

    /**
     * 根据二级菜单项确定要显示的页面
     */
    private void initViewList() {
        // Both pages are built even when one tab ends up hidden. RedPacketContainer's constructor
        // reads getFillViewLayoutParams from this centre, so the centre must exist before it.
        mBenefitView = new BenefitView(mContext, this);
        mRedPacketContainer = new RedPacketContainer(mContext, this);
        // A duplicate id only sets the same flag again, and ids other than the two constants are
        // ignored.
        for (LevelTwoFloatMenuItem item : mBenefit.getLevelTwoFloatMenuItems()) {
            if (item.getMenuId().equals(BENEFITS)) {
                hasBenefit = true;
            }
            if (item.getMenuId().equals(RED_PACKET)) {
                hasRedPacket = true;
            }
        }
    }

    /**
     * The benefit page wins when both items exist; a missing item's tab is hidden.
     */
    private void initNavigationBar() {
        // Example: items [red_packet] give hasBenefit false and hasRedPacket true, so the
        // red-packet tab is selected, the benefit tab is gone and the red-packet page is added.
        // Items [benefits, red_packet] select benefit and leave the red-packet tab unselected but
        // clickable.
        if (hasBenefit) {
            setBenefitItemStatus(true);
            if (hasRedPacket) {
                setRedPacketItemStatus(false);
            } else {
                mRedPacketItem.setVisibility(View.GONE);
            }
            addView(mBenefitView);
        } else if (hasRedPacket) {
            setRedPacketItemStatus(true);
            mBenefitItem.setVisibility(View.GONE);
            addView(mRedPacketContainer);
        }
    }

    /**
     * Selected shows the highlighted icon above the text and orange text; unselected shows the
     * plain icon and white text.
     */
    private void setBenefitItemStatus(boolean status) {
        mBenefitItem.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(
                status ? R.drawable.jh_float_welfare_selected : R.drawable.jh_float_welfare), null, null);
        mBenefitItem.setTextColor(mContext.getResources().getColor(status ? R.color.jh_orange : R.color.jh_white));
        // The selected tab is unclickable so it cannot be re-selected onto itself.
        mBenefitItem.setClickable(!status);
    }

    private void setRedPacketItemStatus(boolean status) {
        mRedPacketItem.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(
                status ? R.drawable.jh_float_red_packet_selected : R.drawable.jh_float_red_packet), null, null);
        mRedPacketItem.setTextColor(mContext.getResources().getColor(status ? R.color.jh_red : R.color.jh_white));
        mRedPacketItem.setClickable(!status);
    }

    /**
     * Removing before adding matters: addView overwrites mCurrentView, so adding first would lose
     * the reference to the old page and leave it on screen.
     */
    private void benefitSelected() {
        setBenefitItemStatus(true);
        setRedPacketItemStatus(false);
        removeView(mCurrentView);
        addView(mBenefitView);
    }

    private void redPacketSelected() {
        setBenefitItemStatus(false);
        setRedPacketItemStatus(true);
        removeView(mCurrentView);
        addView(mRedPacketContainer);
    }

    /**
     * Only calls through this one-argument overload update mCurrentView; children added by other
     * overloads leave it unchanged.
     */
    @Override
    public void addView(View child) {
        mCurrentView = child;
        super.addView(child);
    }

    @Override
    public void initVariable() {
        mClose = (ImageView) findViewById(R.id.jh_close);
        mBenefitItem = (TextView) findViewById(R.id.jh_benefit_item);
        mRedPacketItem = (TextView) findViewById(R.id.jh_red_packet_item);
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mBenefitItem.setOnClickListener(this);
        mRedPacketItem.setOnClickListener(this);
    }

    @Override
    public void initView() {
        initViewList();
        initNavigationBar();
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_benefit_center_container, this);
        // The notch spacer is shown only in landscape with a positive notch height, and its width
        // is set to that height.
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
        // The close button and the two tab labels share this listener, and they are matched by
        // view id.
        if (id == R.id.jh_close) {
            close();
        } else if (id == R.id.jh_benefit_item) {
            benefitSelected();
        } else if (id == R.id.jh_red_packet_item) {
            redPacketSelected();
        }
    }

    /**
     * The listener runs after the view has been removed from its parent.
     */
    @Override
    protected void close() {
        super.close();
        mOnItemMenuCloseListener.onClosed();
    }
}
