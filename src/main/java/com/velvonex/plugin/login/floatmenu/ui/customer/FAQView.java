/*
 * Fetches the customer-service configuration once, on the first attach, and lists its "faq"
 * entries. Each entry's question and answer strings go into a map under the same keys, and a
 * SimpleAdapter binds them to each row's title and content views. A status other than 1 leaves the
 * list with no adapter, and a missing "faq" array gives an empty list.
 */
package com.velvonex.plugin.login.floatmenu.ui.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常见问题：客服配置中的问题与解答
 */
public class FAQView extends BaseRelativeLayout {

    /**
     * These keys are both the JSON field names read from each entry and the SimpleAdapter
     * from-keys, so they must match the server fields as well as the from array.
     */
    private static final String QUESTION = "question";
    private static final String ANSWER = "answer";
    private ListView mFaqListView;

    public FAQView(Context context, CustomerServiceContainer customerServiceContainer) {
        super(context);
        // Fills the customer-service container beside its navigation bar.
        setLayoutParams(customerServiceContainer.getFillViewLayoutParams());
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_faq_view, this);
    }

    @Override
    public void initVariable() {
        mFaqListView = (ListView) findViewById(R.id.jh_faq_list_view);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        HttpHelper.getCustomerService(mContext, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                if (responseResult.getStatusCode() != 1) {
                    return;
                }
                JSONArray faq = responseResult.getData().optJSONArray("faq");
                List<Map<String, String>> list = new ArrayList<>();
                // optJSONArray returns null when "faq" is absent or not an array. The null check
                // in the loop condition then ends the loop at once, and an empty adapter is set.
                for (int i = 0; faq != null && i < faq.length(); i++) {
                    Map<String, String> item = new HashMap<>();
                    // optString gives "" for a missing field; for example, {"question":"Q"} yields
                    // an empty answer.
                    item.put(QUESTION, faq.optJSONObject(i).optString(QUESTION));
                    item.put(ANSWER, faq.optJSONObject(i).optString(ANSWER));
                    list.add(item);
                }
                // SimpleAdapter pairs from[i] with to[i]: question goes to jh_faq_title and answer
                // to jh_faq_content.
                mFaqListView.setAdapter(new SimpleAdapter(mContext, list, R.layout.jh_float_faq_listview_item,
                        new String[]{QUESTION, ANSWER}, new int[]{R.id.jh_faq_title, R.id.jh_faq_content}));
            }
        });
    }
}
