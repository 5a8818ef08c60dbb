/*
 * Eager singleton with no state. getWelfarePreviewInfo requests the preview with the user id and
 * access token. The callback opens a dialog only when the status is 1 and the content text is not
 * empty. A new dialog is built for each preview, and its close view dismisses it.
 */
package com.velvonex.plugin.pay.ui.preview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;

/**
 * After a payment, fetches the welfare preview and, when the server has one, shows it in a dialog.
 */
public class WelfarePreviewAction {
    /**
     * Created when the class loads; it holds no fields, so every caller shares this one instance.
     */
    private static final WelfarePreviewAction mInstance = new WelfarePreviewAction();

    private WelfarePreviewAction() {
    }

    public static WelfarePreviewAction getInstance() {
        return mInstance;
    }

    public void getWelfarePreviewInfo(final Context context, String userId, String accessToken) {
        HttpHelper.getWelfarePreview(context, userId, accessToken, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // Non-success codes are dropped without any message to the user.
                if (responseResult.getStatusCode() == 1) {
                    // optString returns an empty string when the key is absent, so a missing
                    // "content" skips the dialog just as an empty one does.
                    String content = responseResult.getData().optString("content");
                    if (!TextUtils.isEmpty(content)) {
                        showPreview(context, content);
                    }
                }
            }
        });
    }

    private void showPreview(Context context, String content) {
        // The context has to be able to show a window, such as an Activity; a plain application
        // context cannot host this dialog.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.jh_activity_preview);
        ((TextView) dialog.findViewById(R.id.tv_preview_content)).setText(content);
        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; nothing is reported back to the caller.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
