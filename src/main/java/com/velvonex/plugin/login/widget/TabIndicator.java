/*
 * Horizontal row of equal-width TextViews, one for each title, kept in step with a ViewPager in
 * both directions. Clicking a title sets the pager's current item. As the pager's page-change
 * listener, the row recolours the titles when a page is selected. Selection styling reaches only
 * the titles that exist when it runs, so titles added after setViewPager stay unstyled until the
 * next page change.
 */
package com.velvonex.plugin.login.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 页签指示器：每个标题对应 ViewPager 的一页，点击标题切换到该页，翻页时选中对应标题
 */
public class TabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the titles; the n-th title stands for the n-th page.
     */
    public void setTabItemTitles(List<String> titles) {
        // Clears the old titles, so repeated calls replace the row instead of appending to it.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setGravity(Gravity.CENTER);
            // A final copy of the index for the listener; for example, the third title always
            // selects page 2.
            final int position = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before setViewPager has been called do nothing.
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly; with four titles each one gets a
            // quarter of the width.
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Follows the pager and shows the page at selected.
     */
    public void setViewPager(ViewPager viewPager, int selected) {
        if (mViewPager != null) {
            // Detaches from the previous pager, so its page changes no longer recolour these
            // titles.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(selected);
        // Styles the titles directly as well, because the pager reports a selection only when the
        // page changes, for example when selected is 0 and the pager is already on page 0.
        onPageSelected(selected);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be a TextView for this cast to hold. A position with no matching
            // child leaves every title unselected and grey.
            TextView title = (TextView) getChildAt(i);
            title.setSelected(i == position);
            title.setTextColor(i == position ? Color.parseColor("#F04438") : Color.parseColor("#666666"));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
