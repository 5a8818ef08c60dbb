/*
 * Tip dialog with a title, a message, a confirm button and a cancel button. The constructor
 * inflates the layout and routes both buttons to this class. Each setter returns the dialog so
 * calls can be chained. Any click dismisses the dialog; only the confirm button then calls the
 * listener, and only if one was set.
 */
package com.velvonex.plugin.login.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

/**
 * 浮标页面的提示弹窗：标题、内容、确认与取消按钮；取消按钮只关闭弹窗，单按钮模式隐藏它
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mPositive;
    private final Button mNegative;
    private OnPositiveClickListener mOnPositiveClickListener;

    public CommonDialog(Context context) {
        super(context);
        // This has to come before setContentView, because Android refuses window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jh_dialog_common_tips);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mMessage = (TextView) findViewById(R.id.tv_message);
        mPositive = (Button) findViewById(R.id.btn_positive);
        mNegative = (Button) findViewById(R.id.btn_negative);
        mPositive.setOnClickListener(this);
        mNegative.setOnClickListener(this);
    }

    /**
     * A call with a String argument picks this overload, which writes the text into the layout's
     * title view; the window title is switched off by FEATURE_NO_TITLE.
     */
    public CommonDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        // GONE rather than INVISIBLE, so the hidden cancel button takes no space in the layout.
        mNegative.setVisibility(single ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public CommonDialog setPositiveBtnText(String text) {
        mPositive.setText(text);
        return this;
    }

    public CommonDialog setNegativeBtnText(String text) {
        mNegative.setText(text);
        return this;
    }

    /**
     * A null listener is allowed; both buttons then only close the dialog.
     */
    public CommonDialog setOnPositiveClickListener(OnPositiveClickListener listener) {
        mOnPositiveClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Dismissal comes before the callback, so a listener that opens another dialog does so
        // after this one has closed.
        dismiss();
        if (view == mPositive && mOnPositiveClickListener != null) {
            mOnPositiveClickListener.onPositiveClick();
        }
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }
}
