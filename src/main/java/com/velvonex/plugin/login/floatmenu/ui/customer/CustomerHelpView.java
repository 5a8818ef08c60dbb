/*
 * Shows customer contact details taken from the customer service request: up to two key/value
 * contacts with chat links, or a single WeChat account name. initView sends the request. On status
 * 1, a non-empty contact_info array fills the contact layout; otherwise the wechat field fills the
 * other layout. Each call hides the layout it does not use. Tapping the account name copies it,
 * and tapping an account opens a chat deep link when the client app is present. An analytics event
 * is saved each time the view is attached to a window.
 */
package com.velvonex.plugin.login.floatmenu.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.AnalysisUtils;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.StrUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 这个view显示的是客服帮助信息，存在两种情况。1：显示微信公众号 2: 显示QQ的客服帮助信息
 */
public class CustomerHelpView extends BaseRelativeLayout {

    private final Context mContext;
    private CustomerServiceContainer mCustomerServiceContainer;
    private RelativeLayout mRlGongzhonghaoLayout;
    private TextView mGongzhonghaoName;
    private RelativeLayout mRlQQLayout;
    private TextView mCustomerName;
    private TextView mCustomerAccount;
    private TextView mCustomerName1;
    private TextView mCustomerAccount1;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so removing the view and adding it again records the event again.
        AnalysisUtils.getInstance().saveAnalysisEvent(mContext, "jhsdk_service_contact");
    }

    public CustomerHelpView(Context context, CustomerServiceContainer customerServiceContainer) {
        super(context);
        mContext = context;
        mCustomerServiceContainer = customerServiceContainer;
        setLayoutParams(mCustomerServiceContainer.getFillViewLayoutParams());
    }

    @Override
    public void initVariable() {
        mRlGongzhonghaoLayout = (RelativeLayout) findViewById(R.id.rl_gongzhonghao_layout);
        mGongzhonghaoName = (TextView) findViewById(R.id.tv_gongzhonghao_name);
        mRlQQLayout = (RelativeLayout) findViewById(R.id.rl_qq_layout);
        mCustomerName = (TextView) findViewById(R.id.tv_customer_name);
        mCustomerAccount = (TextView) findViewById(R.id.tv_customer_account);
        mCustomerName1 = (TextView) findViewById(R.id.tv_customer_name1);
        mCustomerAccount1 = (TextView) findViewById(R.id.tv_customer_account1);
    }

    @Override
    public void initListener() {
        mGongzhonghaoName.setOnClickListener(this);
        mCustomerName.setOnClickListener(this);
        mCustomerAccount.setOnClickListener(this);
        mCustomerName1.setOnClickListener(this);
        mCustomerAccount1.setOnClickListener(this);
    }

    @Override
    public void initView() {
        HttpHelper.getCustomerService(mContext, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {

                // On any other status neither setter runs, and both layouts stay as inflated.
                if (responseResult.getStatusCode() == 1) {
                    JSONObject data = responseResult.getData();
                    JSONArray contactInfo = data.optJSONArray("contact_info");
                    // 有联系方式列表时显示QQ客服, 否则显示微信公众号
                    if (contactInfo != null && contactInfo.length() > 0){
                        setQQContactView(contactInfo);
                    } else {
                        setGongzhonghaoContactView(data);
                    }
                }
            }
        });
    }

    /**
     * 显示QQ客服帮助信息
     * @param infoData 服务器返回值
     */
    private void setQQContactView(JSONArray infoData){
        mRlQQLayout.setVisibility(VISIBLE);
        mRlGongzhonghaoLayout.setVisibility(GONE);
        // The paint flags are set to the underline flag alone, so the account text shows
        // underlined.
        mCustomerAccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mCustomerAccount1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The caller makes sure there is at least one entry. An entry like
        // {"key":"客服","value":"10001"} shows as "客服 : " beside "10001".
        mCustomerName.setText(infoData.optJSONObject(0).optString("key") + " : ");
        mCustomerAccount.setText(infoData.optJSONObject(0).optString("value"));
        // The second row is filled only when a second entry exists; any entries after the second
        // are not shown.
        if (infoData.length() > 1) {
            mCustomerName1.setText(infoData.optJSONObject(1).optString("key") + " : ");
            mCustomerAccount1.setText(infoData.optJSONObject(1).optString("value"));
        }
    }

    /**
     * 显示微信公众号帮助信息
     * @param data 服务器返回值
     */
    private void setGongzhonghaoContactView(JSONObject data){
        mRlQQLayout.setVisibility(GONE);
        mRlGongzhonghaoLayout.setVisibility(VISIBLE);
        // A missing wechat field gives "", and the span then covers zero characters.
        SpannableString gongzhonghaoName = new SpannableString(data.optString("wechat"));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        gongzhonghaoName.setSpan(underlineSpan, 0, gongzhonghaoName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mGongzhonghaoName.setText(gongzhonghaoName);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_customer_help_view, this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        // Copies the shown text, which is the wechat value set in setGongzhonghaoContactView.
        if (viewId == R.id.tv_gongzhonghao_name) {
            // 点击复制公众号
            StrUtil.copy(mGongzhonghaoName.getText().toString(),mContext);
            ToastUtil.getInstance(mContext).showLongToast("复制成功");

        } else if (viewId == R.id.tv_customer_account) {
            // 点击进入QQ
            callQQ(mCustomerAccount.getText().toString());

        } else if (viewId == R.id.tv_customer_account1) {
            // 点击进入QQ
            callQQ(mCustomerAccount1.getText().toString());
        }
    }

    /**
     *  进入QQ聊天
     */
    private void callQQ(String qq) {
        // The deep link is started only when CommonUtils reports the client as available;
        // otherwise a toast asks the user to install it.
        if (CommonUtils.isQQClientAvailable(mContext)) {
            String url = "mqqwpa://im/chat?chat_type=crm&uin=" + qq + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            showToast("未检测到QQ，请先安装QQ哦");
        }
    }

    protected void showToast(String msg) {
        ToastUtil.getInstance(mContext).showShortToast(msg);
    }
}
