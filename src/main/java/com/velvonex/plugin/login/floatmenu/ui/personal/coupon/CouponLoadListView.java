/*
 * ListView that asks its listener for more rows when the user stops scrolling at the very bottom.
 * onScroll records the bottom position, and onScrollStateChanged then shows the loading footer and
 * calls ILoadListener.onLoad once. The caller must then invoke loadComplete, which clears the
 * guard and sets the end footer according to the list type.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velvonex.sdk.mkt.R;

/**
 * listview滑动加载的实现
 * 1.实现OnScrollListener接口，监听滑动事件
 * 2.获取到最后一个item的位置，来确定滑动到底部
 * 3.需要提供一个加载脚布局
 */
public class CouponLoadListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Loading footer; it stays attached, and only its inner layout is shown or hidden.
     */
    View footerView;

    /**
     * End-of-list footer, shown only after a history list finishes loading.
     */
    View endView;

    /**
     * Blocks repeated onLoad calls until loadComplete runs.
     */
    boolean isLoading = false;

    /**
     * One past the index of the last visible item, so it equals totalItemCount at the bottom.
     */
    int lastVisibleItem;


    int totalItemCount;


    ILoadListener iListener;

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
        footerView = inflater.inflate(R.layout.jh_float_coupon_listview_loading_footer, null);
        endView = inflater.inflate(R.layout.jh_float_coupon_listview_end_footer, null);
        // Both footers count in totalItemCount, so the bottom is reached only once the footers are
        // visible too.
        this.addFooterView(footerView);

        footerView.findViewById(R.id.load_layout).setVisibility(View.GONE);

        this.addFooterView(endView);
        endView.findViewById(R.id.end_layout).setVisibility(View.GONE);

        this.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Example: first visible item 5 with 7 visible gives 12, and with 12 items, footers
        // included, the list is at the bottom. iListener must be set through setInterface before
        // this happens.
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            if (!isLoading) {
                isLoading = true;
                footerView.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);

                iListener.onLoad();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    public void loadComplete(String couponListType) {
        isLoading = false;
        // The loading footer stays in the list with its inner layout hidden, so the next bottom
        // scroll shows it again. isLoading is cleared so that scroll loads again.
        footerView.findViewById(R.id.load_layout).setVisibility(View.GONE);
        if (CouponView.HISTORY.equals(couponListType)) {
            endView.findViewById(R.id.end_layout).setVisibility(View.VISIBLE);
        } else if (CouponView.USABLE.equals(couponListType)) {
            endView.findViewById(R.id.end_layout).setVisibility(View.GONE);
        }
    }


    public void setInterface(ILoadListener iListener) {
        this.iListener = iListener;
    }

    public interface ILoadListener {

        void onLoad();
    }

}
