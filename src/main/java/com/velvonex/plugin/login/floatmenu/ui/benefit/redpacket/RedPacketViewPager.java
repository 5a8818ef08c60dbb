/*
 * A ViewPager with only the constructor that XML inflation calls, so it can be named in a layout.
 * It adds no behaviour of its own.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 红包列表的翻页容器
 */
public class RedPacketViewPager extends ViewPager {

    public RedPacketViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
