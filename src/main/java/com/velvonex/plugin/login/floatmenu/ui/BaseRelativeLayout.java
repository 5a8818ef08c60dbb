package com.velvonex.plugin.login.floatmenu.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base of the float-menu pages. Subclasses assign their fields after super(), so the four hooks
 * run once, on the first attach to a window: getContentView, initVariable, initListener, initView.
 */
public abstract class BaseRelativeLayout extends RelativeLayout implements View.OnClickListener {

    protected Context mContext;
    private boolean mInitialized;
    private ProgressDialog mDialog;

    public BaseRelativeLayout(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pages are detached and attached again by tab switches and backFrontView; the layout is
        // inflated only the first time.
        if (!mInitialized) {
            mInitialized = true;
            getContentView();
            initVariable();
            initListener();
            initView();
        }
    }

    public abstract void getContentView();

    public abstract void initVariable();

    public abstract void initListener();

    public abstract void initView();

    @Override
    public void onClick(View view) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 显示加载对话框
     */
    protected void showMyDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(getContext());
            mDialog.setMessage("请稍候...");
            mDialog.setCancelable(false);
        }
        mDialog.show();
    }

    protected void hideMyDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
