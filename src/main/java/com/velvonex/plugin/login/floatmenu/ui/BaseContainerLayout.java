package com.velvonex.plugin.login.floatmenu.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvonex.sdk.mkt.R;

/**
 * Base of the float-menu centres: a page base that can be closed and lays out its pages.
 */
public abstract class BaseContainerLayout extends BaseRelativeLayout {

    public BaseContainerLayout(Context context) {
        super(context);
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
