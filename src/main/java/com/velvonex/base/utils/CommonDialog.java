/*
 * Builds a confirm dialog from a fixed layout, with chained setters for its texts, single-button
 * mode and click listener. Button clicks go only to the listener; the dialog does not close
 * itself, so the listener has to dismiss it. Each setter writes straight to its view, so the
 * setters work in any order.
 */
package com.velvonex.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

/**
 * 通用提示弹窗：标题、内容、确认与取消按钮，单按钮模式隐藏取消按钮
 */
public class CommonDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mPositive;
    private final Button mNegative;
    /**
     * May stay null; the click handlers check it, so a dialog without a listener simply ignores
     * clicks.
     */
    private OnClickListener mOnClickListener;

    private CommonDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jh_base_custom_dialog);
        mTitle = findViewById(R.id.tv_title);
        mMessage = findViewById(R.id.tv_message);
        mPositive = findViewById(R.id.btn_positive);
        mNegative = findViewById(R.id.btn_negative);
        // The listener field is read at click time, so setOnClickListener works even when called
        // after these handlers are attached.
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onPositiveClick();
                }
            }
        });
        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onNegativeClick();
                }
            }
        });
    }

    /**
     * 每次返回绑定到 context 的新弹窗
     */
    public static CommonDialog getInstance(Context context) {
        return new CommonDialog(context);
    }

    /**
     * Sets the layout's own title view, not the window title that FEATURE_NO_TITLE hides.
     */
    public CommonDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public CommonDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        // Uses GONE rather than INVISIBLE so the hidden button also gives up its space in the
        // layout.
        mNegative.setVisibility(single ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setPositive(String positive) {
        mPositive.setText(positive);
        return this;
    }

    public CommonDialog setNegative(String negative) {
        mNegative.setText(negative);
        return this;
    }

    public CommonDialog setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    public interface OnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
