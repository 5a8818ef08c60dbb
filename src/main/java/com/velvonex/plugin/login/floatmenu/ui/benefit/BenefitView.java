/*
 * Shows the benefits page of the floating menu. It fetches game info to show the game name and an
 * official-account name, and copies that name to the clipboard when the copy button is tapped.
 * Opening the page clears the benefits item's red dot in memory, and the copy action writes that
 * state to the menu table.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.AnalysisUtils;
import com.velvonex.base.utils.StrUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.db.FloatMenuDao;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;

public class BenefitView extends BaseRelativeLayout {

    private BenefitCenterContainer mBenefitCenterContainer;
    private TextView mGongZhongHaoName1;
    private TextView mGongZhongHaoName2;
    private TextView mTvCopy;
    /**
     * Both stay empty until a successful game-info reply; copyText treats an empty tip as a failed
     * fetch.
     */
    private String gongZhongHaoName = "";
    private String mCopyTips = "";
    private TextView mGameSimplifyText;

    public BenefitView(Context context, BenefitCenterContainer benefitCenterContainer) {
        super(context);
        mBenefitCenterContainer = benefitCenterContainer;
        setLayoutParams(mBenefitCenterContainer.getFillViewLayoutParams());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach records an analytics event and clears the dot and the dot icon on the
        // container's benefits item; the table row is not changed here.
        AnalysisUtils.getInstance().saveAnalysisEvent(mContext, "jhsdk_welfare_contact");
        mBenefitCenterContainer.getBenefit().setShowRedDot(false);
        mBenefitCenterContainer.getBenefit().setIconResId(R.drawable.jh_float_welfare);
    }

    @Override
    public void initVariable() {
        // findViewById finds these only after getContentView has inflated the layout into this
        // view.
        mGongZhongHaoName1 = (TextView) findViewById(R.id.tv_gongzhonghao_name1);
        mGongZhongHaoName2 = (TextView) findViewById(R.id.tv_gongzhonghao_name2);
        mTvCopy = (TextView) findViewById(R.id.tv_copy);
        mGameSimplifyText = (TextView) findViewById(R.id.jh_game_simplify_text);
    }

    @Override
    public void initListener() {
        mTvCopy.setOnClickListener(this);
    }

    @Override
    public void initView() {
        getGameInfo();
    }

    private void getGameInfo() {
        HttpHelper.getGameInfo(mContext, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                String gameSimplify = "";
                // Status 1 is the only success case; otherwise every text is set empty and
                // mCopyTips stays empty.
                if (responseResult.getStatusCode() == 1) {
                    gameSimplify = responseResult.getData().optString("game_name");
                    gongZhongHaoName = responseResult.getData().optString("wechat_public");
                    mCopyTips = "公众号名称已经复制到剪切板";
                }
                mGameSimplifyText.setText(gameSimplify);
                mGongZhongHaoName1.setText(gongZhongHaoName);
                mGongZhongHaoName2.setText(gongZhongHaoName);

            }
        });
    }

    private void copyText() {
        // An empty tip means no successful reply yet, so the failure tip is shown, though the
        // possibly empty name is still copied; a later successful reply replaces the tip.
        if (mCopyTips.isEmpty()) {
            mCopyTips = "复制失败，网络错误请稍后再试";
        }
        StrUtil.copy(gongZhongHaoName, mContext);
        ToastUtil.getInstance(mContext).showLongToast(mCopyTips);
        // Saves the benefits item's current dot state by its id. After attach that state is false,
        // so the next parse reads a cleared dot from the stored row.
        FloatMenuDao.getInstance(mContext).updateLevelOneMenuItemRedDot(
                mBenefitCenterContainer.getBenefit().getId(),
                mBenefitCenterContainer.getBenefit().isShowRedDot());
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_benefit_view, this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the copy button is handled here; the base class gets every click first.
        if (view.getId() == R.id.tv_copy) {
            copyText();
        }
    }
}
