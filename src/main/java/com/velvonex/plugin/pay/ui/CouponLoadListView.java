/*
 * Adds scroll-to-load paging to a ListView. A footer with a loading indicator is attached at
 * construction, and reaching the bottom while idle shows the indicator and calls the registered
 * listener. The owner must call setInterface before the first load and loadComplete after each
 * one. loadComplete clears the busy flag and either hides the indicator or removes the footer.
 */
package com.velvonex.plugin.pay.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velvonex.sdk.mkt.R;

public class CouponLoadListView extends ListView implements AbsListView.OnScrollListener {
    ILoadListener iListener;
    View endView;
    View footerView;
    boolean isLoading;
    int totalItemCount;
    int lastVisibleItem;

    public CouponLoadListView(Context context) {
        super(context);
        initView(context);
    }

    public CouponLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CouponLoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        footerView = inflater.inflate(R.layout.jh_pay_coupon_listview_loading_footer, null);
        addFooterView(footerView);
        // The footer stays attached, but its loading part starts hidden.
        footerView.findViewById(R.id.load_layout).setVisibility(View.GONE);
        setOnScrollListener(this);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // lastVisibleItem is one past the last visible index, so equality with the count, footer
        // included, means the end is on screen; for example, first 5 plus 6 visible equals 11 of
        // 11.
        if (this.totalItemCount == this.lastVisibleItem
                && scrollState == SCROLL_STATE_IDLE) {
            // isLoading blocks a second onLoad until loadComplete resets it.
            if (!isLoading) {
                isLoading = true;
                footerView.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
                iListener.onLoad();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * Pass true when no more pages exist, which removes the footer; pass false to keep it for
     * later loads.
     */
    public void loadComplete(boolean isFinished) {
        isLoading = false;
        if (isFinished) {
            removeFooterView(footerView);
        } else {
            footerView.findViewById(R.id.load_layout).setVisibility(View.GONE);
        }
    }

    public void setInterface(ILoadListener iListener) {
        this.iListener = iListener;
    }

    public interface ILoadListener {
        //load data
        void onLoad();
    }
}
