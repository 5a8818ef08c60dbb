/*
 * Builds the customer-service panel of the float menu: a tab bar with up to three tabs (help,
 * chat, FAQ) and a content area that shows one page at a time. initViewList scans the level-two
 * menu items to decide which tabs exist. initNavigationBar then styles or hides the tabs from the
 * weight sum, and addDefaultView shows the first available page in help, chat, FAQ order. A tab
 * click restyles all three tabs and swaps the page, using mCurrentView (kept by the addView
 * override) to know which page to remove. Close notifies the listener, and resume and activity
 * results are passed only to the chat page.
 */
package com.velvonex.plugin.login.floatmenu.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.plugin.login.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.login.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.login.floatmenu.OnItemMenuCloseListener;
import com.velvonex.plugin.login.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.login.utils.NotchScreenUtil;
import com.velvonex.sdk.mkt.R;


/**
 * 客服中心
 */
public class CustomerServiceContainer extends BaseContainerLayout {

    /**
     * Menu ids are matched against LevelTwoFloatMenuItem.getMenuId(); an item with any other id is
     * ignored.
     */
    private static final String CUSTOMER_HELP = "customer_help";
    private static final String CUSTOMER_CHAT = "customer_chat";
    private static final String FAQ = "faq";
    // 导航栏状态，取值为各菜单项权重之和
    public static final int SELECT_FAQ_HIDE_CUSTOMER_AND_FEEDBACK = 1;
    /**
     * The weights are help 5, chat 3 and FAQ 1, so every subset has a distinct sum: 1 is FAQ
     * alone, 3 chat alone, 4 chat plus FAQ, 5 help alone, 6 help plus FAQ, 8 help plus chat and 9
     * all three. In these names "feedback" is the chat tab.
     */
    public static final int SELECT_FEEDBACK_HIDE_CUSTOMER_AND_FAQ = 3;
    public static final int SELECT_CUSTOMER_HIDE_FEEDBACK_AND_FAQ = 5;
    public static final int SELECT_CUSTOMER_SHOW_FAQ_HIDE_FEEDBACK = 6;
    public static final int SELECT_FEEDBACK_SHOW_CUSTOMER_HIDE_FAQ = 4;
    public static final int SELECT_CUSTOMER_SHOW_FEEDBACK_HIDE_FAQ = 8;
    public static final int SELECT_CUSTOMER_SHOW_FEEDBACK_AND_FAQ = 9;

    /**
     * initViewList sets these to true when a matching menu id is present, and addDefaultView uses
     * them to pick the first page.
     */
    private boolean hasCustomerHelp = false;
    private boolean hasCustomerChat = false;
    private boolean hasFaq = false;

    /**
     * Each weight is assigned rather than added, so a repeated menu id leaves the sum unchanged; 0
     * means the item is absent.
     */
    private int customerHelpWeight = 0;
    private int customerChatWeight = 0;
    private int faqWeight = 0;

    private LevelOneFloatMenuItem mCustomerService;
    private OnItemMenuCloseListener mOnItemMenuCloseListener;
    private ImageView mClose;
    private TextView mCustomerHelpItem;
    private TextView mCustomerChatItem;
    private TextView mFaqItem;

    /**
     * Holds the page now in the content area and is updated by every addView call; the tab
     * handlers remove it before adding the new page.
     */
    private View mCurrentView;

    /**
     * All three pages are created in initViewList even when their tab is absent, so onResume and
     * onActivityResult can reach the chat page once initViewList has run.
     */
    private CustomerHelpView mCustomerHelpView;
    private CustomChatView mCustomerChatView;
    private FAQView mFaqView;

    public CustomerServiceContainer(Context context, LevelOneFloatMenuItem data,
                                    OnItemMenuCloseListener listener) {
        super(context);
        this.mCustomerService = data;
        this.mOnItemMenuCloseListener = listener;
    }

    /**
     * The precedence matches the tab selected in initNavigationBar: help, then chat, then FAQ. If
     * no known menu id was found, no page is added.
     */
    private void addDefaultView() {
        if (hasCustomerHelp) {
            addView(mCustomerHelpView);
        } else if (hasCustomerChat) {
            addView(mCustomerChatView);
        } else if (hasFaq) {
            addView(mFaqView);
        }
    }

    /**
     * 根据二级菜单项确定要显示的页面
     */
    private void initViewList() {
        mCustomerHelpView = new CustomerHelpView(mContext, this);
        mCustomerChatView = new CustomChatView(mContext, this);
        mFaqView = new FAQView(mContext, this);
        // An empty list leaves every flag false and every weight 0.
        for (LevelTwoFloatMenuItem item : mCustomerService.getLevelTwoFloatMenuItems()) {
            if (item.getMenuId().equals(CUSTOMER_HELP)) {
                hasCustomerHelp = true;
                customerHelpWeight = 5;
            }
            if (item.getMenuId().equals(CUSTOMER_CHAT)) {
                hasCustomerChat = true;
                customerChatWeight = 3;
            }
            if (item.getMenuId().equals(FAQ)) {
                hasFaq = true;
                faqWeight = 1;
            }
        }
    }

    private void initNavigationBar() {
        // Example: help and FAQ present give 5 + 0 + 1 = 6, so help is selected, FAQ is shown
        // unselected and chat is hidden. A sum of 0 falls to default and leaves the tabs as the
        // layout defines them. The tab views come from initVariable, which must have run first.
        switch (customerHelpWeight + customerChatWeight + faqWeight) {
            case SELECT_FAQ_HIDE_CUSTOMER_AND_FEEDBACK:
                setFaqItemStatus(true);
                mCustomerHelpItem.setVisibility(View.GONE);
                mCustomerChatItem.setVisibility(View.GONE);
                break;
            case SELECT_FEEDBACK_HIDE_CUSTOMER_AND_FAQ:
                setFeedBackItemStatus(true);
                mCustomerHelpItem.setVisibility(View.GONE);
                mFaqItem.setVisibility(View.GONE);
                break;
            // Sum 4 is chat 3 plus FAQ 1, so chat is selected, FAQ stays visible and help is
            // hidden.
            case SELECT_FEEDBACK_SHOW_CUSTOMER_HIDE_FAQ:
                setFeedBackItemStatus(true);
                setFaqItemStatus(false);
                mCustomerHelpItem.setVisibility(View.GONE);
                break;
            case SELECT_CUSTOMER_HIDE_FEEDBACK_AND_FAQ:
                setCustomerHelpItemStatus(true);
                mCustomerChatItem.setVisibility(View.GONE);
                mFaqItem.setVisibility(View.GONE);
                break;
            case SELECT_CUSTOMER_SHOW_FAQ_HIDE_FEEDBACK:
                setCustomerHelpItemStatus(true);
                setFaqItemStatus(false);
                mCustomerChatItem.setVisibility(View.GONE);
                break;
            case SELECT_CUSTOMER_SHOW_FEEDBACK_HIDE_FAQ:
                setCustomerHelpItemStatus(true);
                setFeedBackItemStatus(false);
                mFaqItem.setVisibility(View.GONE);
                break;
            case SELECT_CUSTOMER_SHOW_FEEDBACK_AND_FAQ:
                setCustomerHelpItemStatus(true);
                setFeedBackItemStatus(false);
                setFaqItemStatus(false);
                break;
            default:
                break;
        }
    }

    /**
     * Selected means the highlighted icon, purple text and not clickable; unselected restores the
     * plain icon, white text and clickability. The chat and FAQ setters follow the same pattern.
     */
    private void setCustomerHelpItemStatus(boolean status) {
        if (status) {
            mCustomerHelpItem.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(R.drawable.jh_float_customer_help_selected), null, null);
            mCustomerHelpItem.setTextColor(mContext.getResources().getColor(R.color.jh_purple));
            mCustomerHelpItem.setClickable(false);
        } else {
            mCustomerHelpItem.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(R.drawable.jh_float_customer_help), null, null);
            mCustomerHelpItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mCustomerHelpItem.setClickable(true);
        }
    }

    /**
     * Styles the chat tab (mCustomerChatItem), which uses the feedback drawables.
     */
    private void setFeedBackItemStatus(boolean status) {
        if (status) {
            mCustomerChatItem.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(R.drawable.jh_float_feedback_selected), null, null);
            mCustomerChatItem.setTextColor(mContext.getResources().getColor(R.color.jh_purple));
            mCustomerChatItem.setClickable(false);
        } else {
            mCustomerChatItem.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(R.drawable.jh_float_feedback), null, null);
            mCustomerChatItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mCustomerChatItem.setClickable(true);
        }
    }

    /**
     * When selected, the FAQ text is green instead of purple.
     */
    private void setFaqItemStatus(boolean status) {
        if (status) {
            mFaqItem.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(R.drawable.jh_float_faq_selected), null, null);
            mFaqItem.setTextColor(mContext.getResources().getColor(R.color.jh_green));
            mFaqItem.setClickable(false);
        } else {
            mFaqItem.setCompoundDrawablesWithIntrinsicBounds(null,
                    mContext.getResources().getDrawable(R.drawable.jh_float_faq), null, null);
            mFaqItem.setTextColor(mContext.getResources().getColor(R.color.jh_white));
            mFaqItem.setClickable(true);
        }
    }

    /**
     * Each handler restyles all three tabs so that exactly one is highlighted, then swaps the
     * page. removeView has to run before addView because addView overwrites mCurrentView.
     */
    private void customerHelpSelected() {
        setCustomerHelpItemStatus(true);
        setFeedBackItemStatus(false);
        setFaqItemStatus(false);
        removeView(mCurrentView);
        addView(mCustomerHelpView);
    }

    private void feedbackSelected() {
        setCustomerHelpItemStatus(false);
        setFeedBackItemStatus(true);
        setFaqItemStatus(false);
        removeView(mCurrentView);
        addView(mCustomerChatView);
    }

    private void faqSelected() {
        setCustomerHelpItemStatus(false);
        setFeedBackItemStatus(false);
        setFaqItemStatus(true);
        removeView(mCurrentView);
        addView(mFaqView);
    }

    @Override
    public void addView(View child) {
        // Recorded before super.addView so that a later tab switch can remove this page.
        mCurrentView = child;
        super.addView(child);
    }

    @Override
    public void initVariable() {
        // These ids are looked up in the layout that getContentView inflates into this view.
        mClose = (ImageView) findViewById(R.id.jh_close);
        mCustomerHelpItem = (TextView) findViewById(R.id.jh_customer_help_item);
        mCustomerChatItem = (TextView) findViewById(R.id.jh_feedback_item);
        mFaqItem = (TextView) findViewById(R.id.jh_faq_item);
    }

    @Override
    public void initListener() {
        mClose.setOnClickListener(this);
        mCustomerHelpItem.setOnClickListener(this);
        mCustomerChatItem.setOnClickListener(this);
        mFaqItem.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // The order matters: initNavigationBar needs the weights from initViewList, and
        // addDefaultView needs its flags.
        initViewList();
        initNavigationBar();
        addDefaultView();
    }

    @Override
    public void getContentView() {
        // Inflating with this as the root makes the layout's views children of this container.
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_customer_service_center_container, this);
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            // In landscape on a notched screen, the notch spacer is shown with a width equal to
            // the notch height and the full parent height.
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
        if (id == R.id.jh_close) {
            close();
        } else if (id == R.id.jh_customer_help_item) {
            customerHelpSelected();
        } else if (id == R.id.jh_feedback_item) {
            feedbackSelected();
        } else if (id == R.id.jh_faq_item) {
            faqSelected();
        }
    }

    @Override
    protected void close() {
        // The base close runs first, then the listener is told that this panel closed.
        super.close();
        mOnItemMenuCloseListener.onClosed();
    }

    public void onResume() {
        // Only the chat page receives resume and activity-result calls; the null check covers
        // calls made before initViewList.
        if (mCustomerChatView != null) {
            mCustomerChatView.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCustomerChatView != null) {
            mCustomerChatView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
