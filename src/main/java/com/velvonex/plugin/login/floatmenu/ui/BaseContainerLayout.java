package com.velvonex.plugin.login.floatmenu.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvonex.sdk.mkt.R;

/**
 * Base of the float-menu centres. The four hooks run once, on the first attach to a window, in
 * the order getContentView, initVariable, initListener, initView.
 */
public abstract class BaseContainerLayout extends RelativeLayout implements View.OnClickListener {

    protected Context mContext;
    private boolean mInitialized;

    public BaseContainerLayout(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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

    public void onResume() {
    }

    /**
     * Takes the centre off the game's window.
     */
    protected void close() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Fresh params for a page: it fills the container beside the navigation bar, if there is one.
     */
    public RelativeLayout.LayoutParams getFillViewLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.jh_navigation_bar);
        return layoutParams;
    }
}
