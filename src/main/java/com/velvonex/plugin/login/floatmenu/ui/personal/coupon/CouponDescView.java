/*
 * Shows a coupon's instructions page from a URL in a WebView, with a back button that returns to
 * the previous page of CouponContainer.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

public class CouponDescView extends BaseRelativeLayout {

    private ImageView mBack;
    private final CouponContainer mCouponContainer;
    private final String mInstructionsUrl;
    private WebView mWvActivityDescContent;

    public CouponDescView(Context context, CouponContainer couponContainer, String instructionsUrl) {
        super(context);
        this.mCouponContainer = couponContainer;
        this.mInstructionsUrl = instructionsUrl;
    }

    @Override
    public void initView() {
        // Relies on initVariable having already found the WebView.
        mWvActivityDescContent.setWebViewClient(new WebViewClient() {
            // 防止加载网页时调起系统浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps every link navigation
                // inside the embedded page.
                view.loadUrl(url);
                return true;
            }
        });

        mWvActivityDescContent.loadUrl(mInstructionsUrl);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_coupon_desc_view, this);
    }

    @Override
    public void initVariable() {
        mBack = (ImageView) findViewById(R.id.jh_back);
        mWvActivityDescContent = (WebView) findViewById(R.id.wv_activity_desc_content);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jh_back) {
            mCouponContainer.backFrontView();
        }
    }
}
