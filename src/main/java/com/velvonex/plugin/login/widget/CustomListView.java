/*
 * A ListView subclass with only the attribute constructor, so layouts can declare it. It otherwise
 * behaves as a plain ListView.
 */
package com.velvonex.plugin.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 布局中使用的列表
 */
public class CustomListView extends ListView {

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
