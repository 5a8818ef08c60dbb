/*
 * Loads a customer-chat web page into a WebView and lets the page upload images through the system
 * picker. initView requests the chat address. Status 1 shows the WebView and loads the returned
 * URL; any other status, and any later load error, shows the error panel. onShowFileChooser stores
 * the page's callback and starts a picker from the context, which must be an Activity. The chosen
 * URIs reach the page only if the result is passed to onActivityResult, which answers the callback
 * and clears it. onResume answers any callback still pending with null.
 */
package com.velvonex.plugin.login.floatmenu.ui.customer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;

/**
 * 自定义客服展示view(web页面)
 */
public class CustomChatView extends BaseRelativeLayout {

    private WebView mWebView;
    private LinearLayout mLlNetworkError;
    /**
     * Single-URI callback form; the code answers it in onActivityResult and onResume.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Array callback form, set by onShowFileChooser and cleared whenever it is answered.
     */
    private ValueCallback<Uri[]> uploadMessageL;
    /**
     * Request code of the picker; onActivityResult ignores results with any other code.
     */
    public final static int REQUEST_SELECT_FILE = 10000;

    public CustomChatView(Context context, CustomerServiceContainer customerServiceContainer) {
        super(context);
        mContext = context;
        setLayoutParams(customerServiceContainer.getFillViewLayoutParams());
    }

    @Override
    public void initVariable() {
        mWebView = (WebView) findViewById(R.id.wv_custom_chat);
        mLlNetworkError = (LinearLayout) findViewById(R.id.ll_network_error);
    }

    @Override
    public void initView() {
        getCustomerService();
    }

    private void getCustomerService() {
        HttpHelper.getCustomerService(mContext, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // Only status 1 loads the page; other statuses show the error panel.
                if (responseResult.getStatusCode() == 1){
                    // webView显示, 网络错误View隐藏
                    showWebView();
                    String customerChatUrl = responseResult.getData().optString("customer_chat_url");    // 客服聊天地址
                    setWebView(customerChatUrl);
                } else {
                    showNetworkErrorView();
                }
            }
        });
    }

    /**
     * 显示客服WebView, 隐藏网络错误view
     */
    private void showWebView() {
        mWebView.setVisibility(VISIBLE);
        mLlNetworkError.setVisibility(GONE);
    }

    /**
     * 显示网络错误view, 隐藏客服WebView
     */
    private void showNetworkErrorView() {
        mWebView.setVisibility(GONE);
        mLlNetworkError.setVisibility(VISIBLE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView(String customerChatUrl) {
        // JavaScript is enabled before loadUrl, so scripts run on the first page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(customerChatUrl);

        mWebView.setWebViewClient(new WebViewClient(){
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Every link is loaded in this same WebView, and returning true tells the WebView
                // the navigation was handled here. This overload exists only from Lollipop on.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                // Both error overloads switch to the error panel: one takes the request and error
                // objects, the other the older code and description.
                super.onReceivedError(view, request, error);
                showNetworkErrorView();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
                showNetworkErrorView();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true below means the page waits until this stored callback is answered
                // with onReceiveValue.
                uploadMessageL = filePathCallback;
                openImageChooserActivity();
                return true;
            }
        });
    }

    @Override
    public void initListener() {

    }

    private void openImageChooserActivity() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The cast throws ClassCastException when the view was built with a context that is not an
        // Activity.
        Activity activity = (Activity) getContext();
        activity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode != REQUEST_SELECT_FILE)
            return;

        // Nothing is pending when the page did not open a chooser, or when onResume already
        // answered the callback.
        if (uploadMessage == null && uploadMessageL == null)
            return;

        // null when the picker was cancelled or returned no intent; only the single-URI path uses
        // this value.
        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

        // The array callback takes priority; its URIs are built separately in onActivityResultL.
        if (uploadMessageL != null) {
            onActivityResultL(requestCode, resultCode, data);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_SELECT_FILE) {
            return;
        }
        if (uploadMessageL == null) {
            return;
        }
        Uri[] results = null;

        //Check if response is positive
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String intentData = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (intentData != null) {
                    results = new Uri[]{Uri.parse(intentData)};
                }
            }
        }
        // The callback is answered and cleared on every path that gets past the checks, so a later
        // chooser can store a new one.
        uploadMessageL.onReceiveValue(results);
        uploadMessageL = null;
    }

    /**
     * Answers both pending callbacks with null and clears them, so the page does not wait on a
     * chooser that returned nothing.
     */
    public void onResume() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }

        if (uploadMessageL != null) {
            uploadMessageL.onReceiveValue(null);
            uploadMessageL = null;
        }
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_new_customer_view, this);
    }
}
